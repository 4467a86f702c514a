package app.binder.freeze;

// How FreezeEntryLoader reads the process list, by the engine's freezer API
public enum ProcessListMode {
    /**
     * Each mode's handling is decided where FreezeEntryLoader reads it.
     */
    MODE_PRIMARY,
    MODE_SKIP,
    MODE_ONE,
    MODE_TWO,
    MODE_DEFAULT
}
