package app.widget;

import android.widget.EdgeEffect;

/**
 * The API 31 edge effect calls (AndroidX EdgeEffectCompat keeps them in a private class, and the
 * served core 1.3.0 has none).
 */
public final class EdgeEffectApi31 {
    private EdgeEffectApi31() {
    }

    /**
     * Both methods exist only from API 31, so callers must check the SDK level before calling
     * either one.
     */
    public static float getDistance(EdgeEffect edgeEffect) {
        return edgeEffect.getDistance();
    }

    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        return edgeEffect.onPullDistance(deltaDistance, displacement);
    }
}
