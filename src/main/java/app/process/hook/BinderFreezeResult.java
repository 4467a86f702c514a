package app.process.hook;

// Result of FreezeManager.setFrozen (binder freeze): not tried, done, refused (transactions outstanding), or thrown
public enum BinderFreezeResult {
    SKIPPED,
    SUCCESS,
    FAILED,
    ERROR
}
