package app.hook;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * The action-mode popup and panel-menu state of an AppCompat window, which PopupShowTask and
 * AnimationCallback work on. AppCompatDelegateImpl keeps the same state package-private, so the
 * owner of this state supplies the panel-menu rebuild.
 */
public abstract class PopupController {
    /**
     * Public fields with no lock or check here, so PopupShowTask and AnimationCallback read and
     * write them directly.
     */
    public ActionBarContextView popupView;
    public PopupWindow popupWindow;
    public ViewPropertyAnimatorCompat fadeAnimation;
    public ViewGroup contentRoot;
    public boolean contentReady;
    // Bit n asks for the panel menu of feature n to be rebuilt (bit 12 stands for feature 108)
    public int pendingFeatures;
    public boolean invalidatePosted;

    /**
     * Rebuilds the panel menu of featureId (0 options panel, 108 support action bar).
     */
    public abstract void invalidatePanel(int featureId);
}
