/*
 * Static helper that adds a view to a LinearLayout on behalf of a MIUIFragment.
 */
package app.info;

import android.view.View;
import android.widget.LinearLayout;

import cn.fkj233.ui.activity.fragment.MIUIFragment;

import kotlin.jvm.internal.Intrinsics;

public abstract class LayoutHelper {
    public static boolean listed;

    public static void addViewToLayout(MIUIFragment thiz, LinearLayout linearLayout, View view) {

        // A null thiz or view throws before addView; linearLayout gets no check.
        Intrinsics.checkNotNull(thiz, "thiz");
        Intrinsics.checkNotNull(view, "view");
        linearLayout.addView(view);
    }
}
