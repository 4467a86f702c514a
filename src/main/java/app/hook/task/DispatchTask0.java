package app.hook.task;

import app.hook2.PackageRecord;

import app.hooks.system.FeatureHook;
import app.hooks.system.SystemServiceHook;

import app.monitor.MediaStateHandler;

public final class DispatchTask0 implements Runnable {

    public final int mode;
    public final SystemServiceHook hook;
    public final PackageRecord owner;
    public final int value;

    public DispatchTask0(SystemServiceHook hook, PackageRecord owner, int value, int mode) {
        this.mode = mode;
        this.hook = hook;
        this.owner = owner;
        this.value = value;
    }


    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MediaStateHandler.updateAudioState(((FeatureHook) hook.target).controller, owner, 0, value);
                return;
            default:
                MediaStateHandler.updateAudioState(((FeatureHook) hook.target).controller, owner, 0, value);
                return;
        }
    }
}
