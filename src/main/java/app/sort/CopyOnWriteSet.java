/*
 * Readers take the volatile set field without locking and always see a complete snapshot, while
 * add serializes writers on the supplier object and publishes a freshly filled copy.
 */
package app.sort;

import java.util.Set;
import java.util.function.Supplier;

/** Set that is replaced by a fresh copy on each addition. */
public final class CopyOnWriteSet<E> {

    public volatile Set<E> set;

    public final Supplier supplier;

    public CopyOnWriteSet(Supplier supplier) {
        this.supplier = supplier;
        this.set = (Set) supplier.get();
    }

    public final void add(Object element) {
        synchronized (supplier) {
            // A duplicate element leaves the current set untouched.
            if (!set.contains(element)) {
                Set newSet = (Set) supplier.get();
                newSet.addAll(set);
                newSet.add(element);
                set = newSet;
            }
        }
    }
}
