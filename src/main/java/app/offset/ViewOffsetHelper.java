package app.offset;

import android.view.View;

/**
 * Material's appbar ViewOffsetHelper (package-private in Material 1.9.0): keeps a view moved by
 * topOffset from the position it had at its last layout (layoutTop, layoutLeft).
 */
public final class ViewOffsetHelper {
    public View view;
    public int layoutTop;
    public int layoutLeft;
    public int topOffset;

    public void applyOffsets() {
        // With layoutTop 100, topOffset 20 and a current top of 110, the view moves by 20 - 10 =
        // 10, to 120.
        view.offsetTopAndBottom(topOffset - (view.getTop() - layoutTop));
        // The left edge always returns to layoutLeft.
        view.offsetLeftAndRight(-(view.getLeft() - layoutLeft));
    }
}
