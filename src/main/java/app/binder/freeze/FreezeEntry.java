/*
 * Immutable value holding one process's uid, pid, parent pid and name label, built by
 * FreezeEntryLoader and matched by its filterEntries.
 */
package app.binder.freeze;

public final class FreezeEntry {
    public final int uid;
    public final int pid;
    public final int parentPid;
    public final String label;

    public FreezeEntry(int uid, int pid, int parentPid, String label) {
        this.uid = uid;
        this.pid = pid;
        this.parentPid = parentPid;
        this.label = label;
    }
}
