package app.applist;

// The cgroup freezer layout that FrozenPathFinder found
public enum FreezeMode {
    NONE,
    V1,
    V2_FROZEN,
    V2_THAWED
}
