package app.binder.freeze;

// The change ProcessFreezer.changeFreezeState makes, by cgroup freezer version
public enum FreezeChange {
    /**
     * Keep this order: changeFreezeState switches on the ordinal, 0 FREEZE_V2 through 3 THAW_V1.
     */
    FREEZE_V2,
    THAW_V2,
    FREEZE_V1,
    THAW_V1
}
