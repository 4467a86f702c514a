package app.process.hook;

import nep.timeline.freezer.GlobalVars;

import strings.StringDecoder;

// Screen off/on on systems before Android 10: enters or leaves the deep doze of a locked screen, as the doze hook does
public final class ScreenDozeTask implements Runnable {
    public final boolean screenOn;

    public ScreenDozeTask(boolean screenOn) {
        this.screenOn = screenOn;
    }

    @Override
    public final void run() {
        // With doze disabled, neither schedule nor cancel runs.
        if (GlobalVars.globalSettings.disableDoze) return;
        // Schedule and cancel share this monitor, so consecutive screen changes do not interleave.
        synchronized (DeepDozeManager.class) {
            if (screenOn) {
                DeepDozeManager.cancelDozeCheck(StringDecoder.appListHook.getContext());
            } else {
                DeepDozeManager.scheduleDozeCheck(StringDecoder.appListHook.getContext());
            }
        }
    }
}
