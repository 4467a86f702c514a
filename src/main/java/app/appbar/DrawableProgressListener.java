package app.appbar;

import app.fragment.StringBuilderHelper;
import app.hook8.TintableDrawable;

import android.animation.ValueAnimator;

import com.google.android.material.appbar.AppBarLayout;

import java.util.Iterator;

/**
 * Forwards each animated value as progress to progressDrawable. It also goes to the app bar's
 * drawable when that is a TintableDrawable.
 */
public final class DrawableProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final TintableDrawable progressDrawable;
    public final AppBarLayout appBarLayout;

    public DrawableProgressListener(AppBarLayout appBarLayout, TintableDrawable progressDrawable) {
        this.appBarLayout = appBarLayout;
        this.progressDrawable = progressDrawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int i = AppBarLayout.OooOoO0_3;
        AppBarLayout appBarLayout = this.appBarLayout;
        appBarLayout.getClass();
        // Unboxes the animated value; anything other than a Float throws ClassCastException.
        float animatedValue = (Float) animator.getAnimatedValue();
        progressDrawable.setProgress(animatedValue);
        // instanceof is false for null, so a missing drawable is skipped.
        if (appBarLayout.OooOo0 instanceof TintableDrawable) {
            ((TintableDrawable) appBarLayout.OooOo0).setProgress(animatedValue);
        }
        Iterator iterator = appBarLayout.OooOOo0.iterator();
        if (iterator.hasNext()) {
            StringBuilderHelper.checkNonNull(iterator.next());
            throw null;
        }
    }
}
