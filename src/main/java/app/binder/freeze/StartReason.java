package app.binder.freeze;

import app.log.LocalizedText;

// What starts a frozen app (BroadcastDispatcher.checkPolicy); tag names it in the reason
public enum StartReason {
    /**
     * The tag is resolved once, when the enum loads, so a later language change does not update
     * it.
     */
    BIND_SERVICE(LocalizedText.CREATE_SERVICE.getLocalizedText()),
    BROADCAST(LocalizedText.EXECUTE_BROADCAST.getLocalizedText()),
    PENDING_INTENT(LocalizedText.PENDING_INTENT.getLocalizedText()),
    START_SERVICE(LocalizedText.START_SERVICE.getLocalizedText());

    public final String tag;

    StartReason(String tag) {
        this.tag = tag;
    }
}
