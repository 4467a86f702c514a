package app.sched;

// TaskHandler message kinds: the ordinal is Message.what (1 freeze, 2 thaw)
public enum MessageKind {
    /**
     * NONE takes ordinal 0, so PRIMARY and SECONDARY get what 1 and 2.
     */
    NONE,
    PRIMARY,
    SECONDARY
}
