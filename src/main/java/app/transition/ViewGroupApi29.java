package app.transition;

import android.view.ViewGroup;

/**
 * The API 29 layout suppression call (AndroidX Transition keeps it in a package-private class,
 * and Transition is not served).
 */
public final class ViewGroupApi29 {
    private ViewGroupApi29() {
    }

    /**
     * The method exists only from API 29, so callers must check the SDK level before calling.
     */
    public static void suppressLayout(ViewGroup viewGroup, boolean suppress) {
        viewGroup.suppressLayout(suppress);
    }
}
