/*
 * A runnable that hands the given eventType for player playerId of the package to the media state
 * handler of the FeatureHook that the system service hook targets.
 */
package app.hook.task;

import app.hook2.PackageRecord;

import app.hooks.system.FeatureHook;
import app.hooks.system.SystemServiceHook;

import app.monitor.MediaStateHandler;

public final class PlayerEventTask implements Runnable {
    public final int mode;
    public final SystemServiceHook hook;
    public final PackageRecord record;
    public final int eventType;
    public final int playerId;

    public PlayerEventTask(SystemServiceHook hook, PackageRecord record, int eventType, int playerId, int mode) {
        this.mode = mode;
        this.hook = hook;
        this.record = record;
        this.eventType = eventType;
        this.playerId = playerId;
    }


    @Override
    public final void run() {
        // Every mode reaches the same call, with the eventType given to the constructor.
        // hook.target must be a FeatureHook, or the cast throws a ClassCastException at run time.
        switch (mode) {
            case 0:
                MediaStateHandler.updateAudioState(((FeatureHook) hook.target).controller, record, eventType, playerId);
                return;
            default:
                MediaStateHandler.updateAudioState(((FeatureHook) hook.target).controller, record, eventType, playerId);
                return;
        }
    }
}
