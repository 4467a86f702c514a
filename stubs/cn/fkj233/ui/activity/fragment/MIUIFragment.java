// Stand-in for BlockMIUI's cn.fkj233.ui.activity.fragment.MIUIFragment, a UI library that no registry serves.
// Only what the tree calls: the page a MIUIActivity shows, holding the column its rows are added to.
package cn.fkj233.ui.activity.fragment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.hook3.ValueProvider;
import app.ui.popup.Callback;

public class MIUIFragment {
    public final LinearLayout itemView;

    public MIUIFragment(LinearLayout itemView) {
        this.itemView = itemView;
    }

    // The library runs the callback an app registers on its activity after a row changes a value; this app
    // registers none.
    public final ValueProvider getCallBacks() {
        return null;
    }

    // Adds one row: the item builds its view, then places it in a frame of its own, which joins the column.
    public static void OooO0O0(MIUIFragment fragment, Callback item) {
        Context context = fragment.itemView.getContext();
        View view = item.createView(context, fragment.getCallBacks());
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        item.attachView(fragment, frame, view);
        fragment.itemView.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
