package app.binder.freeze;

public final class FreezeEntry {
    public final int parentId;
    public final int userId;
    public final int pid;
    public final String label;

    public FreezeEntry(int parentId, int userId, int pid, String label) {
        this.parentId = parentId;
        this.userId = userId;
        this.pid = pid;
        this.label = label;
    }
}
