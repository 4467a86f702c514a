package app.freezer.dispatch;

import app.appbar.HeaderBehavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Material HeaderBehavior's fling runnable (private there): on each animation frame it moves the
 * header to the scroller's position, and settles it once the fling has ended.
 */
public final class FlingRunnable implements Runnable {
    public final HeaderBehavior behavior;
    public final CoordinatorLayout parent;
    public final View layout;

    public FlingRunnable(HeaderBehavior behavior, CoordinatorLayout parent, View layout) {
        this.behavior = behavior;
        this.parent = parent;
        this.layout = layout;
    }

    @Override
    public void run() {
        // A missing layout or scroller ends the frame loop without calling onFlingFinished.
        if (layout == null || behavior.scroller == null) {
            return;
        }
        if (behavior.scroller.computeScrollOffset()) {
            // The header is moved straight to the scroller's current Y, with no range check here.
            behavior.setHeaderTopBottomOffsetUnclamped(parent, layout, behavior.scroller.getCurrY());
            // Reposts itself for the next frame while the scroller still runs, which keeps the
            // fling going.
            layout.postOnAnimation(this);
        } else {
            // This is reached once, on the first frame after the scroller stops.
            behavior.onFlingFinished(parent, layout);
        }
    }
}
