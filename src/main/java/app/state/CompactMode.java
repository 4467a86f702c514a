package app.state;

// GlobalSettings.compactMode: 0 disable, 1 anon, 2 file, 3 full
public enum CompactMode {
    /**
     * The order of the constants must follow the setting values, 0 first.
     */
    NONE,
    LIGHT,
    MEDIUM,
    HEAVY
}
