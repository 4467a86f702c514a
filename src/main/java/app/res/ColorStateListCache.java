package app.res;

import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * AndroidX ResourcesCompat's color state list cache (private there, and absent from the served
 * core 1.3.0): inflated lists per resources and theme, keyed by resource id.
 */
public final class ColorStateListCache {
    public static final Object LOCK = new Object();
    /**
     * WeakHashMap holds its keys weakly and is not thread-safe. LOCK exists for access to it.
     */
    public static final WeakHashMap<ColorStateListCacheKey, SparseArray<ColorStateListCacheEntry>> CACHE = new WeakHashMap<>(0);
    // A reusable TypedValue per thread for resolving the resource type
    public static final ThreadLocal<TypedValue> TYPED_VALUE = new ThreadLocal<>();
}
