/*
 * Encodes data in the given charset and writes it to the file, creating or overwriting it.
 */
package io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

public final class TextFileWriter {
    public static void write(File file, String data, Charset charset) throws IOException {
        // Files.write with no options creates the file or truncates it; an IOException reaches the
        // caller.
        Files.write(file.toPath(), data.getBytes(charset));
    }
}
