package app.io;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;

// Reads a stream line by line: hasNext() reads ahead into nextLine, which the reader takes and clears
public final class LineStream implements Closeable {
    private final BufferedReader reader;
    public String nextLine;

    public LineStream(BufferedReader reader) {
        this.reader = reader;
    }

    /**
     * Calling this again before nextLine is taken does not read further. At end of stream it keeps
     * returning false.
     */
    public boolean hasNext() throws IOException {
        if (nextLine == null) {
            nextLine = reader.readLine();
        }
        return nextLine != null;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
