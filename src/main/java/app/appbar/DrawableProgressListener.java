/*
 * Drives elevation from a ValueAnimator. Each frame's Float value is set as the elevation of
 * progressDrawable, and also of the app bar's status bar foreground when that is a
 * MaterialShapeDrawable. It then reads the layout's private liftOnScrollListeners list through
 * AppBarColorAnimator.hiddenField.
 */
package app.appbar;

import app.fragment.StringBuilderHelper;

import android.animation.ValueAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.util.Iterator;
import java.util.List;

/**
 * Forwards each animated value as progress to progressDrawable. It also goes to the app bar's
 * drawable when that is a MaterialShapeDrawable.
 */
public final class DrawableProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final MaterialShapeDrawable progressDrawable;
    public final AppBarLayout appBarLayout;

    public DrawableProgressListener(AppBarLayout appBarLayout, MaterialShapeDrawable progressDrawable) {
        this.appBarLayout = appBarLayout;
        this.progressDrawable = progressDrawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        AppBarLayout appBarLayout = this.appBarLayout;
        // Dereferences the layout so that a null appBarLayout fails at once with a
        // NullPointerException.
        appBarLayout.getClass();
        float animatedValue = (Float) animator.getAnimatedValue();
        progressDrawable.setElevation(animatedValue);
        // Any other foreground type, including none, gets no elevation change.
        if (appBarLayout.getStatusBarForeground() instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) appBarLayout.getStatusBarForeground()).setElevation(animatedValue);
        }
        Iterator iterator = ((List) AppBarColorAnimator.hiddenField(appBarLayout, "liftOnScrollListeners")).iterator();
        // An empty listener list ends the update after the elevations are set.
        if (iterator.hasNext()) {
            StringBuilderHelper.checkNonNull(iterator.next());
            throw null;
        }
    }
}
