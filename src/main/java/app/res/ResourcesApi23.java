package app.res;

import android.content.res.ColorStateList;
import android.content.res.Resources;

/**
 * The API 23 resources call that AndroidX ResourcesCompat keeps in a private class (the served
 * core 1.3.0 has no such class).
 */
public final class ResourcesApi23 {
    private ResourcesApi23() {
    }

    /**
     * This overload exists only from API 23, so call it only there.
     */
    public static ColorStateList getColorStateList(Resources resources, int id, Resources.Theme theme) {
        return resources.getColorStateList(id, theme);
    }
}
