/*
 * Opens a FileOutputStream on a path built by placing the stored pid between two decoded strings,
 * and returns null instead of throwing when the file cannot be opened.
 */
package app.process.hook;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.function.Function;

import strings.StringDecoder;

public final class CompactFileOpener implements Function<Integer, FileOutputStream> {
    public final int pid;

    public CompactFileOpener(int pid) {
        this.pid = pid;
    }

    @Override
    public final FileOutputStream apply(Integer id) {
        FileOutputStream stream = null;
        try {
            String path = StringDecoder.decode(new byte[] {}, new byte[] {}) + pid + StringDecoder.decode(new byte[] {}, new byte[] {});
            stream = new FileOutputStream(path);
        } catch (FileNotFoundException e) {}
        return stream;
    }
}
