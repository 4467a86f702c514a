package iterables;

import java.util.Collection;

/**
 * Kotlin's collectionSizeOrDefault: the size of a collection, 10 for any other iterable.
 */
public final class IterableHelper {
    private IterableHelper() {
    }

    /**
     * Only a capacity hint. Non-collections report 10 without being iterated.
     */
    public static int sizeOrDefault(Iterable<?> iterable) {
        return iterable instanceof Collection<?> collection ? collection.size() : 10;
    }
}
