/*
 * Runs submitted tasks one after another on the delegate, never more than one at a time. Each task
 * is wrapped in a TaskRunnable of type 0, which calls next after the task ends, so activeTask is
 * null only when the queue has drained.
 */
package app.hook;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public final Executor delegate;
    public final Object lock = new Object();
    public final ArrayDeque pendingTasks = new ArrayDeque();
    public Runnable activeTask;

    public SerialExecutor(ThreadExecutor executor) {
        this.delegate = executor;
    }

    public final void next() {
        synchronized (lock) {
            Runnable runnable = (Runnable) pendingTasks.poll();
            activeTask = runnable;
            if (runnable != null) {
                delegate.execute(runnable);
            }
        }
    }

    @Override
    public final void execute(Runnable command) {
        synchronized (lock) {
            pendingTasks.add(new TaskRunnable(this, 0, command));
            // The queue is started only when idle; otherwise the running task's wrapper reaches
            // this one.
            if (activeTask == null) {
                next();
            }
        }
    }
}
