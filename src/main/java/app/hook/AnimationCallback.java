/*
 * Finishes a popup's fade animation, picking the branch by type. Type 0 gets its controller
 * through a PopupShowTask's owner, while type 1 and all other values take a PopupController
 * directly. On start, types 0 and 1 make the popup view visible. On end, each type clears the
 * controller's fadeAnimation and its listener, so that field is null again once the fade is over.
 */
package app.hook;

import android.view.View;
import android.widget.PopupWindow;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.WeakHashMap;

public final class AnimationCallback extends ViewPropertyAnimatorListenerAdapter {
    /**
     * Fixes what target must be: 0 needs a PopupShowTask and any other value a PopupController; a
     * mismatch fails with a ClassCastException inside the callback.
     */
    public final int type;
    public final Object target;

    public AnimationCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Every branch calls setListener on fadeAnimation, so that field must still hold the animation
     * when the end arrives.
     */
    @Override
    public final void onAnimationEnd(View animated) {
        Object target = this.target;
        switch (type) {
            case 0:
                PopupShowTask popupShowTask = (PopupShowTask) target;
                popupShowTask.owner.popupView.setAlpha(1.0f);
                PopupController popupController = popupShowTask.owner;
                popupController.fadeAnimation.setListener(null);
                popupController.fadeAnimation = null;
                return;
            case 1:
                PopupController popupController2 = (PopupController) target;
                popupController2.popupView.setAlpha(1.0f);
                popupController2.fadeAnimation.setListener(null);
                popupController2.fadeAnimation = null;
                return;
            default:
                ((PopupController) target).popupView.setVisibility(View.GONE);
                PopupController popupController3 = (PopupController) target;
                PopupWindow popupWindow = popupController3.popupWindow;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                } else if (popupController3.popupView.getParent() instanceof View) {
                    ViewCompat.requestApplyInsets((View) popupController3.popupView.getParent());
                }
                popupController3.popupView.killMode();
                popupController3.fadeAnimation.setListener(null);
                popupController3.fadeAnimation = null;
                ViewCompat.requestApplyInsets(popupController3.contentRoot);
                return;
        }
    }

    @Override
    public void onAnimationStart(View animated) {
        Object target = this.target;
        switch (type) {
            case 0:
                ((PopupShowTask) target).owner.popupView.setVisibility(View.VISIBLE);
                return;
            case 1:
                PopupController popupController = (PopupController) target;
                popupController.popupView.setVisibility(View.VISIBLE);
                // getParent can return a ViewParent that is not a View, so insets are requested
                // only after this check.
                if (popupController.popupView.getParent() instanceof View) {
                    ViewCompat.requestApplyInsets((View) popupController.popupView.getParent());
                    return;
                }
                return;
            default:
                return;
        }
    }
}
