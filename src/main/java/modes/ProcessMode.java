package modes;

// GlobalSettings.getProviderProcessingMode: 0 ignore, 1 block, 2 unfreeze, 3 only block documents,
// 4 only unfreeze documents, 5 restrict unfreeze
public enum ProcessMode {
    /**
     * Ordinals 0 to 5 line up with the values listed above, so reordering the constants breaks
     * that match.
     */
    DEFAULT,
    ONE,
    TWO,
    THREE,
    FOUR,
    FIVE
}
