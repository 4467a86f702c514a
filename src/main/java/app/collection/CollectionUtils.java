/*
 * Null-tolerant collection helpers: the emptiness checks treat null as empty, and take copies a
 * list prefix into a new ArrayList.
 */
package app.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class CollectionUtils {

    /**
     * Collections.emptyList is immutable, so any attempt to add to this shared instance throws.
     */
    public static final Collection EMPTY_COLLECTION = Collections.emptyList();

    public static boolean isEmpty(final Collection collection) {
        return null == collection || collection.isEmpty();
    }

    public static boolean isNotEmpty(final Collection collection) {
        return !isEmpty(collection);
    }

    /**
     * A new list of the first n elements (all of them when there are fewer).
     */
    public static List take(final List list, final int n) {
        if (n < 0) {
            throw new IllegalArgumentException("Requested element count " + n + " is less than zero.");
        }
        // E.g. n 5 on a 3-element list copies all 3, and n 0 gives an empty list. A null list
        // throws NullPointerException.
        return new ArrayList(list.subList(0, Math.min(n, list.size())));
    }

}
