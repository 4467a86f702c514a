package app.applist;

// The build variant. OFFICIAL is the public release; the others are builds that SettingHandler
// marks as not to be passed on.
public enum DeviceMode {
    OFFICIAL,
    INTERNAL,
    FULL,
    RESTRICTED,
    DEFAULT,
    ALWAYS,
    NO_APP_TASK,
    NO_STATE_CHECK
}
