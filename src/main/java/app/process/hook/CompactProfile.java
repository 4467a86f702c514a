package app.process.hook;

// Compaction profile chosen by FreezeManager.dispatch for its levels 1, 2 and 3 (CompactMode LIGHT, MEDIUM, HEAVY)
public enum CompactProfile {
    /**
     * The order maps to levels 1, 2 and 3: FIRST is level 1.
     */
    FIRST,
    SECOND,
    THIRD
}
