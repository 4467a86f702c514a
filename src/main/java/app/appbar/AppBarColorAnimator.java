/*
 * Animates an app bar's fill color as a ValueAnimator update listener. On each frame the animated
 * fraction blends two colors, and the result becomes the fill of a shape drawable. The update then
 * reads the AppBarLayout's private liftOnScrollListeners list through the static hiddenField
 * helper, which DrawableProgressListener also calls. The driving animator must produce Float
 * values, because the update casts getAnimatedValue to Float.
 */
package app.appbar;

import app.fragment.StringBuilderHelper;
import app.freezer.AppOpsChecker;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * On each animation frame, blends the default colors of startColor and endColor by the animated
 * value. The blend fills the drawable.
 */
public final class AppBarColorAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final ColorStateList startColor;
    public final AppBarLayout appBarLayout;
    public final ColorStateList endColor;
    public final MaterialShapeDrawable tintDrawable;
    public final Integer targetColorKey;

    public AppBarColorAnimator(AppBarLayout appBarLayout, ColorStateList startColor, ColorStateList endColor, MaterialShapeDrawable tintDrawable, Integer targetColorKey) {
        this.appBarLayout = appBarLayout;
        this.startColor = startColor;
        this.endColor = endColor;
        this.tintDrawable = tintDrawable;
        this.targetColorKey = targetColorKey;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        AppBarLayout appBarLayout = this.appBarLayout;
        // Calling getClass dereferences the layout, so a null appBarLayout fails here with a
        // NullPointerException before any color is set.
        appBarLayout.getClass();
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        int defaultColor = this.startColor.getDefaultColor();
        // Only the default color of each list is blended, so colors for other view states play no
        // part.
        int blendedColor = AppOpsChecker.blendColors(defaultColor, this.endColor.getDefaultColor(), floatValue);
        // valueOf wraps the single blended color, so the drawable gets the same fill in every
        // state.
        ColorStateList blended = ColorStateList.valueOf(blendedColor);
        MaterialShapeDrawable tintableDrawable = this.tintDrawable;
        tintableDrawable.setFillColor(blended);
        // The field is read reflectively on every frame. If AppBarLayout declares no such field,
        // hiddenField raises IllegalStateException on each update.
        ArrayList listeners = (ArrayList) hiddenField(appBarLayout, "liftOnScrollListeners");
        if (listeners.isEmpty()) {
            // With no listeners registered, the frame ends after the fill color is set.
            return;
        }
        for (Object listener : listeners) {
            StringBuilderHelper.checkNonNull(listener);
            if (tintableDrawable.getFillColor() != null) {
                throw null;
            }
        }
    }

    /**
     * Reads an AppBarLayout field that Material keeps private and offers no getter for.
     */
    static Object hiddenField(AppBarLayout appBarLayout, String name) {
        try {
            // getDeclaredField finds only fields declared by AppBarLayout itself, not inherited
            // ones, and setAccessible lets get read a private field.
            Field field = AppBarLayout.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(appBarLayout);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, such as a missing field or denied access, surfaces as an
            // unchecked IllegalStateException wrapping the cause, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
