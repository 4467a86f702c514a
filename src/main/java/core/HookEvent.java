package core;

// HookListener.onEvent: a package's processes were frozen (FROZEN), or frozen again while it was frozen (IGNORED)
public enum HookEvent {
    /**
     * The declared order fixes the ordinals: IGNORED is 0 and FROZEN is 1.
     */
    IGNORED,
    FROZEN
}
