package app.state;

// ApplicationSettings.backgroundPlayCheckApps: 0 close, 1 full, 2 improve, 3 normal, 4 lite
public enum BackgroundPlayMode {
    /**
     * The order of the constants must follow the setting values, 0 first.
     */
    NONE,
    ALL,
    ACTIVE,
    BLOCKED,
    BLOCKED_STRICT
}
