package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared executor of the shell jobs.
 */
public final class ExecutorHolder {
    /**
     * The pool has no queue: every job starts at once on an idle or new thread, and idle threads
     * expire.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private ExecutorHolder() {
    }
}
