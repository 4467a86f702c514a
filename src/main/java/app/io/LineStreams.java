/*
 * Wraps an input stream as a LineStream that decodes UTF-8 through a BufferedReader.
 */
package app.io;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class LineStreams {
    private LineStreams() {
    }

    public static LineStream lines(InputStream stream) {
        return new LineStream(new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)));
    }
}
