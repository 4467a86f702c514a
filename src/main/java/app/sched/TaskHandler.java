/*
 * Runs each message on this handler's looper thread through a new TaskDispatcher, and passes any
 * Throwable to TaskExecutor.logStackTrace, so one failing task does not end the looper.
 */
package app.sched;

import app.freezer.dispatch.TaskDispatcher;
import app.binder.freeze.TaskExecutor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;

public final class TaskHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        TaskDispatcher command = new TaskDispatcher(17, msg);

        ExecutorService executor = TaskExecutor.executor;
        try {
            command.run();
        } catch (Throwable t) {
            TaskExecutor.logStackTrace(t);
        }
    }

    public TaskHandler(final Looper looper) {
        super(looper);
    }
}
