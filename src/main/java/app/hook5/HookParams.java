package app.hook5;

// Where ReflectHook's method takes the uid (uidIndex), the package (packageIndex) and the
// background-start flag (flagIndex, -1 when it has none)
public final class HookParams {
    public final int uidIndex;
    public final int packageIndex;
    /**
     * Indices into the hooked method's parameters. When built by findParams, uidIndex and
     * packageIndex are never -1.
     */
    public final int flagIndex;

    public HookParams(int uidIndex, int packageIndex, int flagIndex) {
        this.uidIndex = uidIndex;
        this.packageIndex = packageIndex;
        this.flagIndex = flagIndex;
    }
}
