package app.binding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * A view and the layout parameters it is added to a row with.
 */
public final class LayoutChild {
    /**
     * Both fields may be null, because the constructor checks neither.
     */
    public final View view;
    public final LinearLayout.LayoutParams layoutParams;

    public LayoutChild(View view, LinearLayout.LayoutParams layoutParams) {
        this.view = view;
        this.layoutParams = layoutParams;
    }
}
