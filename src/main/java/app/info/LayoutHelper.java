package app.info;

import android.view.View;
import android.widget.LinearLayout;

import cn.fkj233.ui.activity.fragment.MIUIFragment;

import runtime.Assert;

public abstract class LayoutHelper {
    public static boolean loaded;

    public static void addViewToLayout(MIUIFragment thiz, LinearLayout linearLayout, View view) {

        Assert.checkNotNull(thiz, "thiz");
        Assert.checkNotNull(view, "view");
        linearLayout.addView(view);
    }
}
