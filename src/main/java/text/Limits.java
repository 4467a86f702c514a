package text;

/**
 * The limit check of Kotlin's split (StringsKt.requireNonNegativeLimit).
 */
public final class Limits {
    private Limits() {
    }

    /**
     * Zero means no limit and passes. Only negative values are rejected.
     */
    public static void requireNonNegativeLimit(int limit) {
        if (limit < 0) {
            throw new IllegalArgumentException("Limit must be non-negative, but was " + limit);
        }
    }
}
