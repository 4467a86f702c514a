package app.process.hook;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.function.Function;

import strings.StringDecoder;

public final class LogFileOpener implements Function<Integer, FileOutputStream> {
    public final int logType;

    public LogFileOpener(int logType) {
        this.logType = logType;
    }

    @Override
    public final FileOutputStream apply(Integer id) {
        FileOutputStream stream = null;
        try {
            String path = StringDecoder.decode(new byte[] {}, new byte[] {}) + logType + StringDecoder.decode(new byte[] {}, new byte[] {});
            stream = new FileOutputStream(path);
        } catch (FileNotFoundException e) {}
        return stream;
    }
}
