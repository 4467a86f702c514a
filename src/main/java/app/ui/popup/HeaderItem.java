/*
 * Draws a full-width grey divider and adds it to the page through LayoutHelper.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import app.hook3.ValueProvider;
import app.info.LayoutHelper;
import cn.fkj233.ui.activity.fragment.MIUIFragment;
import strings.StringDecoder;

/**
 * A thin grey line between groups of rows.
 */
public final class HeaderItem implements Callback {
    @Override
    public final View createView(Context context, ValueProvider callBacks) {
        View line = new View(context);
        // The height is 0.9 dp converted to pixels, so the line stays thin at any density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StringDecoder.dpToPx(context, 0.9f));
        int margin = StringDecoder.dpToPx(context, 10.0f);
        // Only the top and bottom get the 10 dp margin; the line still spans the full width.
        params.setMargins(0, margin, 0, margin);
        line.setLayoutParams(params);
        line.setBackgroundColor(Color.parseColor("#d9d9d9"));
        return line;
    }

    @Override
    public final void attachView(MIUIFragment miuiFragment, LinearLayout frame, View view) {
        // Unlike SwitchOption, which adds straight to the frame, the divider goes through
        // LayoutHelper with the fragment.
        LayoutHelper.addViewToLayout(miuiFragment, frame, view);
    }
}
