package app.hook;

// The result of a root shell run (shell.ShellCommand): su's exit code and its stdout lines
public final class ShellResult {
    /**
     * The exit code su returned.
     */
    public final int code;
    /**
     * Untyped, so readers cast it to the stdout lines.
     */
    public final Object payload;

    public ShellResult(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }
}
