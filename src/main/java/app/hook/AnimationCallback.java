package app.hook;

import app.freezer.dispatch.ViewAnimations;
import app.freezer.dispatch.ViewCompatHelper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.fastjson2.o000000o_2;

import java.util.WeakHashMap;

public final class AnimationCallback extends o000000o_2 {
    public final int type;
    public final Object target;

    public AnimationCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void OooO00o() {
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
                FreezeController freezeController = (FreezeController) target;
                ((PopupController) freezeController.target).popupView.setVisibility(8);
                PopupController popupController3 = (PopupController) freezeController.target;
                PopupWindow popupWindow = popupController3.popupWindow;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                } else if (popupController3.popupView.getParent() instanceof View) {
                    View view = (View) popupController3.popupView.getParent();
                    WeakHashMap weakHashMap = ViewAnimations.cache;
                    ViewCompatHelper.refresh(view);
                }
                popupController3.popupView.reset();
                popupController3.fadeAnimation.setListener(null);
                popupController3.fadeAnimation = null;
                ViewGroup viewGroup = popupController3.contentRoot;
                WeakHashMap weakHashMap2 = ViewAnimations.cache;
                ViewCompatHelper.refresh(viewGroup);
                return;
        }
    }

    @Override
    public void OooO0o0() {
        Object target = this.target;
        switch (type) {
            case 0:
                ((PopupShowTask) target).owner.popupView.setVisibility(0);
                return;
            case 1:
                PopupController popupController = (PopupController) target;
                popupController.popupView.setVisibility(0);
                if (popupController.popupView.getParent() instanceof View) {
                    View view = (View) popupController.popupView.getParent();
                    WeakHashMap weakHashMap = ViewAnimations.cache;
                    ViewCompatHelper.refresh(view);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
