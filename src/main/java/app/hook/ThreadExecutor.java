/*
 * Runs each task on a newly started thread, with no pooling or queue.
 */
package app.hook;

import java.util.concurrent.Executor;

public final class ThreadExecutor implements Executor {
    @Override
    public final void execute(Runnable r) {
        new Thread(r).start();
    }
}
