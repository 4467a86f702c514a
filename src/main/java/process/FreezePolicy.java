package process;

// AppRecord.policy: the compaction applied to a frozen process by how long it has been idle (FreezerTask)
public enum FreezePolicy {
    /**
     * Ordinals follow declaration order; inserting a constant shifts every later one.
     */
    DEFAULT,
    NONE,
    SHORT_IDLE,
    MEDIUM_IDLE,
    LONG_IDLE
}
