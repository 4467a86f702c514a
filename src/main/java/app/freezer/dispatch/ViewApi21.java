package app.freezer.dispatch;

import android.view.View;

/**
 * The API 21 view call that AndroidX ViewCompat keeps in a private class (the served core 1.3.0
 * has no such class).
 */
public final class ViewApi21 {
    /**
     * This is a static holder only and is never instantiated.
     */
    private ViewApi21() {
    }

    /**
     * Needs API 21 or later, because View.getElevation does not exist before it.
     */
    public static float getElevation(View view) {
        return view.getElevation();
    }
}
