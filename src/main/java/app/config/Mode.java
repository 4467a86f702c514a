package app.config;

// GlobalSettings.freezeMethod, in its order: auto, the freezer API, cgroup V2, cgroup V1,
// SIGSTOP and SIGTSTP
public enum Mode {
    /**
     * Reordering these constants would change which setting value maps to which mode.
     */
    AUTO,
    NATIVE,
    MODERN,
    COMPAT,
    PRIMARY,
    SECONDARY
}
