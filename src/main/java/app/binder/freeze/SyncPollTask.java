/*
 * Timer task that runs one pass of binder log processing for its owner while binder sync is
 * enabled. Under the AUTO channel it stands aside whenever the receiver or hook path is active;
 * otherwise it runs only for the ANDROID and ANDROID_ONLY_SYSTEM channels. Exceptions from the
 * pass are swallowed, since one escaping a TimerTask would cancel the Timer.
 */
package app.binder.freeze;

import app.config.ReleaseChannel;
import app.hook.FreezeController;
import strings.StringDecoder;

import java.util.TimerTask;

import nep.timeline.freezer.GlobalVars;

public final class SyncPollTask extends TimerTask {

    public final FreezeController owner;
    public SyncPollTask(FreezeController o) { owner = o; }

    @Override
    public final void run() {
        if (!GlobalVars.binderSyncEnabled) return;
        if (StringDecoder.getReleaseChannel() == ReleaseChannel.AUTO) {
            if (GlobalVars.binderReceiverActive || GlobalVars.binderHookActive) return;
        } else if (StringDecoder.getReleaseChannel() != ReleaseChannel.ANDROID &&
                StringDecoder.getReleaseChannel() != ReleaseChannel.ANDROID_ONLY_SYSTEM ||
                StringDecoder.getReleaseChannel() == ReleaseChannel.DISABLE) return;
        try { BinderSync.processBinderLog(owner); } catch (Exception ignored) {}
    }
}
