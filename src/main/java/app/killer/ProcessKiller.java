/*
 * Kills one process by pid, then also kills each process in the list that
 * FreezeEntryLoader.filterEntries returns for the same uid and pid; it runs as a Runnable.
 */
package app.killer;

import java.util.ArrayList;

import app.binder.freeze.FreezeEntry;
import app.binder.freeze.FreezeEntryLoader;
import app.binder.freeze.TaskExecutor;

public final class ProcessKiller implements Runnable {
    public final int mode;
    public final int pid;
    public final int uid;

    public ProcessKiller(int pid, int uid, int mode) {
        this.mode = mode;
        this.pid = pid;
        this.uid = uid;
    }

    @Override
    public final void run() {
        // Both branches call the same routine, so the mode value does not change what gets killed.
        switch (this.mode) {
            case 0:
                killProcessAndSubprocesses(this.pid, this.uid);
                break;
            default:
                killProcessAndSubprocesses(this.pid, this.uid);
                break;
        }
    }

    private static void killProcessAndSubprocesses(int pid, int uid) {
        // Any Throwable, including one from the entry lookup, is caught and logged here rather
        // than passed on to the thread running this task.
        try {
            // Kill the main process
            android.os.Process.killProcess(pid);

            // Look up further processes for the UID and PID
            ArrayList<FreezeEntry> subprocesses = FreezeEntryLoader.filterEntries(uid, pid);

            // Kill subprocesses if any are found
            if (!subprocesses.isEmpty()) {
                for (FreezeEntry subprocess : subprocesses) {
                    // Each returned entry is killed by its own pid; an empty list kills nothing
                    // beyond the main process.
                    android.os.Process.killProcess(subprocess.pid);
                }
            }
        } catch (Throwable throwable) {
            TaskExecutor.logStackTrace(throwable);
        }
    }
}
