/*
 * Linear layout parameters for app bar children that also carry scroll flags, a scroll
 * interpolator and a child scroll effect. Each constructor only forwards to the matching
 * LinearLayout.LayoutParams constructor. The three extra fields therefore start as null, null and
 * 0 and must be set afterwards.
 */
package app.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class ScrollFlagParams extends LinearLayout.LayoutParams {
    public AppBarLayout.ChildScrollEffect offsetHelper;
    public Interpolator scrollInterpolator;
    public int scrollFlags;

    public ScrollFlagParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollFlagParams(int width, int height) {
        super(width, height);
    }

    public ScrollFlagParams(LinearLayout.LayoutParams source) {
        super(source);
    }

    public ScrollFlagParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public ScrollFlagParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
