/*
 * Routes each hook job to a handler chosen by the kind fixed at construction, wrapped in a
 * JobRunnable with a numeric code. Kinds 0 and 2 drop IGNORED events and excluded packages. Kind 1
 * posts everything, and any other kind drops excluded packages only.
 */
package app.hook.dispatch;

import app.hook2.PackageRecord;

import app.event.HookJob;

import app.event.HookListener;

import app.threads.Handlers;

import strings.StringDecoder;

import core.HookEvent;

public final class ActionDispatcher implements HookListener {
    /**
     * 0 selects alarmHandler, 1 binderListenerHandler, 2 jobCancelHandler, and any other value
     * wakeLockHandler.
     */
    public final int kind;

    public ActionDispatcher(int kind) {
        this.kind = kind;
    }

    // Each kind posts the job to its own handler
    @Override
    public final void onEvent(HookJob job, HookEvent event) {
        switch (this.kind) {
            case 0:
                if (event != HookEvent.IGNORED) {
                    PackageRecord target = job.target;
                    if (!StringDecoder.isExcluded(target.userId, target.packageName)) {
                        Handlers.alarmHandler.post(new JobRunnable(job, 0));
                    }
                }
                return;
            case 1:
                // No event or exclusion check is made for kind 1.
                Handlers.binderListenerHandler.post(new JobRunnable(job, 1));
                return;
            case 2:
                if (event != HookEvent.IGNORED) {
                    PackageRecord target2 = job.target;
                    if (!StringDecoder.isExcluded(target2.userId, target2.packageName)) {
                        Handlers.jobCancelHandler.post(new JobRunnable(job, 2));
                    }
                }
                return;
            default:
                PackageRecord target3 = job.target;
                if (!StringDecoder.isExcluded(target3.userId, target3.packageName)) {
                    // The code is 5 whatever the kind, so kind 3 posts JobRunnable(job, 5).
                    Handlers.wakeLockHandler.post(new JobRunnable(job, 5));
                    return;
                }
                return;
        }
    }
}
