package app.binder.freeze;

import app.log.LocalizedText;

// The kind of a broadcast that thaws its receiver (BroadcastDispatcher); prefix names it in the reason
public enum ActionType {
    /**
     * NONE's prefix is empty, so it adds nothing to a thaw reason.
     */
    NONE(""),
    SUFFIX(LocalizedText.FCM_PUSH.getLocalizedText()),
    EXACT_A(LocalizedText.MI_PUSH.getLocalizedText()),
    EXACT_B(LocalizedText.MEIZU_PUSH.getLocalizedText()),
    ALLOWED(LocalizedText.CUSTOM_BROADCAST.getLocalizedText());

    public final String prefix;

    ActionType(String prefix) {
        this.prefix = prefix;
    }
}
