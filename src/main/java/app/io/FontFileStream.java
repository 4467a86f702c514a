package app.io;

// Opens a path as a file seen through the root shell
public final class FontFileStream {
    private FontFileStream() {
    }

    /**
     * Nothing runs until a method of the returned file is called.
     */
    public static FilePathSource getFile(String path) {
        return new FilePathSource(path);
    }
}
