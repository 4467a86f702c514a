/*
 * Lays out a CoordinatorLayout child normally, then applies a vertical offset to it through a
 * ViewOffsetHelper. The helper is created on the first layout and bound to that child. A nonzero
 * pendingOffset is applied at the next layout and then reset to 0. getTopAndBottomOffset reads the
 * helper's current top offset.
 */
package app.appbar;

import app.offset.ViewOffsetHelper;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class OffsetBehavior extends CoordinatorLayout.Behavior<View> {
    public ViewOffsetHelper viewOffsetHelper;
    public int pendingOffset = 0;

    public OffsetBehavior() {
    }

    /**
     * The int argument is ignored and reaches no superclass constructor.
     */
    public OffsetBehavior(int i) {
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Layout runs first, so the top and left recorded below are the child's fresh laid-out
        // position.
        layoutChild(parent, child, layoutDirection);
        if (viewOffsetHelper == null) {
            viewOffsetHelper = new ViewOffsetHelper();
            this.viewOffsetHelper.view = child;
        }
        ViewOffsetHelper viewOffsetHelper = this.viewOffsetHelper;
        View view = viewOffsetHelper.view;
        // The helper takes the new laid-out top and left as its base before applyOffsets applies
        // its stored offsets again.
        viewOffsetHelper.layoutTop = view.getTop();
        viewOffsetHelper.layoutLeft = view.getLeft();
        this.viewOffsetHelper.applyOffsets();
        int offset = this.pendingOffset;
        // Zero means nothing is pending, so this field cannot request an offset of exactly 0.
        if (offset != 0) {
            ViewOffsetHelper viewOffsetHelper2 = this.viewOffsetHelper;
            if (viewOffsetHelper2.topOffset != offset) {
                viewOffsetHelper2.topOffset = offset;
                viewOffsetHelper2.applyOffsets();
            }
            this.pendingOffset = 0;
        }
        return true;
    }

    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    public final int getTopAndBottomOffset() {
        ViewOffsetHelper viewOffsetHelper = this.viewOffsetHelper;
        if (viewOffsetHelper != null) {
            return viewOffsetHelper.topOffset;
        }
        // Before the first layout there is no helper, so the offset reads as 0.
        return 0;
    }
}
