/*
 * Memoizes supplier results, keyed by the supplier object itself, and re-evaluates each supplier
 * at most once per 500 ms; two concurrent maps share that key.
 */
package app.binder.freeze;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public abstract class SupplierCache {

    public static final ConcurrentHashMap cache = new ConcurrentHashMap();
    public static final ConcurrentHashMap lastUpdated = new ConcurrentHashMap();

    // Re-evaluates the supplier when its cached value is older than 500 ms.
    public static Object getCached(Supplier supplier) {
        long currentTimeMillis = System.currentTimeMillis();
        // A missing timestamp counts as -1, so the first call always evaluates the supplier.
        // ConcurrentHashMap rejects null values, so the supplier must not return null.
        long lastUpdate = Optional.ofNullable((Long) lastUpdated.get(supplier)).orElse(-1L);
        if (currentTimeMillis - lastUpdate > 500) {
            if (lastUpdate > 0) {
                lastUpdated.put(supplier, Long.valueOf(System.currentTimeMillis()));
            }
            cache.put(supplier, supplier.get());
            lastUpdated.put(supplier, Long.valueOf(System.currentTimeMillis()));
        }
        Object cached = cache.get(supplier);
        if (Objects.nonNull(cached)) {
            return cached;
        }
        return null;
    }
}
