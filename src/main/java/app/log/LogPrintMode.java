package app.log;

// GlobalSettings.logPrintMode: 0 file, 1 xposed, 2 close
public enum LogPrintMode {
    /**
     * ASYNC stands for setting value 0 (file), so the order must follow the values.
     */
    ASYNC,
    XPOSED,
    OFF
}
