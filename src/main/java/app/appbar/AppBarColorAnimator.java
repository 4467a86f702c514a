package app.appbar;

import app.compat.ColorCompat;
import app.fragment.StringBuilderHelper;
import app.freezer.AppOpsChecker;
import app.hook8.TintableDrawable;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

/**
 * On each animation frame, blends the default colors of startColor and endColor by the animated
 * value. The blend fills the drawable and can also tint the app bar's drawable.
 */
public final class AppBarColorAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final ColorStateList startColor;
    public final AppBarLayout appBarLayout;
    public final ColorStateList endColor;
    public final TintableDrawable tintDrawable;
    public final Integer targetColorKey;

    public AppBarColorAnimator(AppBarLayout appBarLayout, ColorStateList startColor, ColorStateList endColor, TintableDrawable tintDrawable, Integer num) {
        this.appBarLayout = appBarLayout;
        this.startColor = startColor;
        this.endColor = endColor;
        this.tintDrawable = tintDrawable;
        this.targetColorKey = num;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = AppBarLayout.OooOoO0_3;
        AppBarLayout appBarLayout = this.appBarLayout;
        appBarLayout.getClass();
        // The animated value must be a Float, or the cast throws; it is the blend fraction handed
        // to blendColors.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        ColorStateList colorStateList = this.startColor;
        // Only the default colors are blended; state-specific colors in either list play no part.
        int defaultColor = colorStateList.getDefaultColor();
        ColorStateList colorStateList2 = this.endColor;
        int blendedColor = AppOpsChecker.blendColors(defaultColor, colorStateList2.getDefaultColor(), floatValue);
        // Wrapped as a single-color list, so the fill shows the blend in every state.
        ColorStateList valueOf = ColorStateList.valueOf(blendedColor);
        TintableDrawable tintableDrawable = this.tintDrawable;
        tintableDrawable.setFillColor(valueOf);
        if (appBarLayout.OooOo0 != null) {
            Integer num = appBarLayout.OooOo0O;
            // Tints only when the app bar's stored key equals targetColorKey; a null stored key
            // never matches.
            if (num != null && num.equals(this.targetColorKey)) {
                ColorCompat.setTint(appBarLayout.OooOo0, blendedColor);
            }
        }
        ArrayList arrayList = appBarLayout.OooOOo0;
        if (arrayList.isEmpty()) {
            return;
        }
        for (Object listener : arrayList) {
            StringBuilderHelper.checkNonNull(listener);
            if (tintableDrawable.drawableState.overlay != null) {
                throw null;
            }
        }
    }
}
