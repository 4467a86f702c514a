package app.collection;

import java.util.Collection;
import java.util.Collections;

public abstract class CollectionUtils {

    static final Collection EMPTY_COLLECTION = Collections.emptyList();

    /**
     * Null counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(final Collection collection) {
        return null == collection || collection.isEmpty();
    }

    public static boolean isNotEmpty(final Collection collection) {
        return !isEmpty(collection);
    }

}
