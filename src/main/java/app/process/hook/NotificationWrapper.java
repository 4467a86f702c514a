package app.process.hook;

// Result of FreezeManager.setFrozen (binder freeze): not tried, done, refused (transactions outstanding), or thrown
public enum NotificationWrapper {
    SKIPPED,
    SUCCESS,
    FAILED,
    ERROR
}
