/*
 * Runs deferred work for one PopupController, chosen by type. Type 0 flushes the panel
 * invalidations gathered in the controller's pendingFeatures bitmask and clears the posted flag.
 * Any other type shows the popup window and then either fades the popup view in, leaving the
 * finish to an AnimationCallback of type 0, or makes it fully visible at once.
 */
package app.hook;

import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

public final class PopupShowTask implements Runnable {
    public final int type;
    public final PopupController owner;

    public PopupShowTask(PopupController owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                PopupController popupController = owner;
                // Bit 1 refreshes the options panel and bit 4096 the support action bar; for
                // example, a mask of 4097 refreshes both.
                if ((popupController.pendingFeatures & 1) != 0) {
                    popupController.invalidatePanel(Window.FEATURE_OPTIONS_PANEL);
                }
                if ((popupController.pendingFeatures & 4096) != 0) {
                    popupController.invalidatePanel(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
                }
                // Resetting both after the refresh lets the next request post a new task with an
                // empty mask.
                popupController.invalidatePosted = false;
                popupController.pendingFeatures = 0;
                return;
            default:
                PopupController popupController2 = owner;
                popupController2.popupWindow.showAtLocation(popupController2.popupView, 55, 0, 0);
                ViewPropertyAnimatorCompat runningAnimation = popupController2.fadeAnimation;
                if (runningAnimation != null) {
                    // A fade still running is cancelled so that two animations never drive the
                    // same view's alpha.
                    runningAnimation.cancel();
                }
                View view;
                // Fade in only when the content root is ready and laid out.
                boolean fadeIn = (!popupController2.contentReady || (view = popupController2.contentRoot) == null || !view.isLaidOut()) ? false : true;
                if (fadeIn) {
                    // Alpha starts at 0, and the view is made visible only when the animation
                    // starts, in AnimationCallback.
                    popupController2.popupView.setAlpha(0.0f);
                    ViewPropertyAnimatorCompat animation = ViewCompat.animate(popupController2.popupView);
                    animation.alpha(1.0f);
                    popupController2.fadeAnimation = animation;
                    animation.setListener(new AnimationCallback(0, this));
                    return;
                }
                popupController2.popupView.setAlpha(1.0f);
                popupController2.popupView.setVisibility(View.VISIBLE);
                return;
        }
    }
}
