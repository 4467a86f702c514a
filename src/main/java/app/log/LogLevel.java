package app.log;

// GlobalSettings.logLevelMode: 0 info, 1 debug
public enum LogLevel {
    /**
     * The order of the constants must follow the setting values, 0 first.
     */
    NORMAL,
    DEBUG
}
