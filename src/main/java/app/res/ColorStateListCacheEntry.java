package app.res;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * An entry of ColorStateListCache: the inflated list with the configuration and theme hash (0 for
 * no theme) it was inflated under, so that a stale entry can be told apart.
 */
public final class ColorStateListCacheEntry {
    public final ColorStateList value;
    public final Configuration configuration;
    public final int themeHash;

    public ColorStateListCacheEntry(ColorStateList value, Configuration configuration, Resources.Theme theme) {
        this.value = value;
        this.configuration = configuration;
        // Only the theme's hash is kept, so a later check compares hashes, not themes.
        this.themeHash = theme == null ? 0 : theme.hashCode();
    }
}
