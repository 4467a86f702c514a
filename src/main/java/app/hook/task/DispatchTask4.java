package app.hook.task;

import app.hook2.PackageRecord;

import app.hooks.system.FeatureHook;
import app.hooks.system.SystemServiceHook;

import app.monitor.MediaStateHandler;

public final class DispatchTask4 implements Runnable {
    public final int mode;
    public final SystemServiceHook hook;
    public final PackageRecord owner;
    public final int first;
    public final int extra;

    public DispatchTask4(SystemServiceHook hook, PackageRecord owner, int first, int extra, int mode) {
        this.mode = mode;
        this.hook = hook;
        this.owner = owner;
        this.first = first;
        this.extra = extra;
    }


    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MediaStateHandler.updateAudioState(((FeatureHook) hook.target).controller, owner, first, extra);
                return;
            default:
                MediaStateHandler.updateAudioState(((FeatureHook) hook.target).controller, owner, first, extra);
                return;
        }
    }
}
