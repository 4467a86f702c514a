package app.binder.freeze;

// BroadcastDispatcher.checkPolicy: no record, kept, let through (thawing a frozen target), or blocked (SKIP)
public enum FreezeSwitchAction {
    NONE,
    KEEP,
    FREEZE,
    SKIP
}
