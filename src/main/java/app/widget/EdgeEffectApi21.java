package app.widget;

import android.widget.EdgeEffect;

/**
 * The API 21 edge effect call that AndroidX EdgeEffectCompat keeps in a private class (the served
 * core 1.3.0 has no such class).
 */
public final class EdgeEffectApi21 {
    private EdgeEffectApi21() {
    }

    /**
     * This two-argument onPull exists from API 21, so callers check the level first.
     */
    public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        edgeEffect.onPull(deltaDistance, displacement);
    }
}
