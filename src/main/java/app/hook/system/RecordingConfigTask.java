/*
 * A deferred task that, when run, treats the hook's target as a FeatureHook and filters the stored
 * argument through filterRecordingConfigs. It passes the filtered result with that FeatureHook's
 * controller to RecordingStateHandler.updateRecordingState. Both mode branches perform the same
 * steps.
 */
package app.hook.system;

import app.hooks.system.FeatureHook;
import app.hooks.system.SystemServiceHook;

import app.monitor.RecordingStateHandler;


public final class RecordingConfigTask implements Runnable {
    public final int mode;
    public final SystemServiceHook hook;
    /**
     * Read only when run executes, so the task uses the reference captured at construction.
     */
    public final Object arg;

    public RecordingConfigTask(SystemServiceHook hook, Object arg, int mode) {
        this.mode = mode;
        this.hook = hook;
        this.arg = arg;
    }


    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // A target that is not a FeatureHook throws ClassCastException here, and nothing
                // in run catches it.
                FeatureHook processor = (FeatureHook) hook.target;
                RecordingStateHandler.updateRecordingState(processor.controller, FeatureHook.filterRecordingConfigs(processor, arg));
                return;
            }
            default: {
                FeatureHook processor = (FeatureHook) hook.target;
                RecordingStateHandler.updateRecordingState(processor.controller, FeatureHook.filterRecordingConfigs(processor, arg));
                return;
            }
        }
    }
}
