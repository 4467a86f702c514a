package app.config;

// GlobalSettings.binderMode, in its order: how binder transactions to a frozen app thaw it
public enum ReleaseChannel {
    /**
     * Reordering these constants would change which setting value maps to which channel.
     */
    AUTO,
    NATIVE_ONLY_SYSTEM,
    ANDROID_ONLY_SYSTEM,
    KERNEL_ONLY_SYSTEM,
    NATIVE,
    ANDROID,
    KERNEL,
    DISABLE
}
