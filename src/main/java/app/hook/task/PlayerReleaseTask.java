/*
 * Runnable that passes the hook's controller, the record, state 0 and playerId to
 * MediaStateHandler.updateAudioState; mode picks a branch, but both branches make the same call.
 */
package app.hook.task;

import app.hook2.PackageRecord;

import app.hooks.system.FeatureHook;
import app.hooks.system.SystemServiceHook;

import app.monitor.MediaStateHandler;

public final class PlayerReleaseTask implements Runnable {

    public final int mode;
    public final SystemServiceHook hook;
    public final PackageRecord record;
    public final int playerId;

    public PlayerReleaseTask(SystemServiceHook hook, PackageRecord record, int playerId, int mode) {
        this.mode = mode;
        this.hook = hook;
        this.record = record;
        this.playerId = playerId;
    }


    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // hook.target must be a FeatureHook, or this cast throws ClassCastException.
                MediaStateHandler.updateAudioState(((FeatureHook) hook.target).controller, record, 0, playerId);
                return;
            default:
                MediaStateHandler.updateAudioState(((FeatureHook) hook.target).controller, record, 0, playerId);
                return;
        }
    }
}
