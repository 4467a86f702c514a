package app.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.hook3.ValueProvider;
import cn.fkj233.ui.activity.fragment.MIUIFragment;

/**
 * One entry of a page: builds its view, then places it in the frame the page gives it.
 */
public interface Callback {
    /**
     * Called first. The page passes the returned view on to attachView unchanged.
     */
    View createView(Context context, ValueProvider callBacks);

    /**
     * The entry decides how view goes into frame and whether a tap on frame does anything.
     */
    void attachView(MIUIFragment miuiFragment, LinearLayout frame, View view);
}
