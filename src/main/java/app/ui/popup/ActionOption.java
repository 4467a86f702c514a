/*
 * The constructor picks the kind. A non-null menu makes createView return only a small grey text
 * of value, stored in the view field. The other constructor leaves menu null, and createView
 * builds a horizontal row: an optional icon, a column with the title and an optional summary, and
 * an optional visibility binding. attachView adds whichever view was made to the frame. It makes
 * the frame clickable only when onClick is set, which only the link constructor can do.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.VisibilityBinding;
import app.hook3.Transformer;
import app.hook3.ValueProvider;
import cn.fkj233.ui.activity.fragment.MIUIFragment;
import listeners.SelectionListener;
import strings.StringDecoder;

/**
 * Either the value shown at the end of a row with a popup menu (the menu builder fills a MenuBuilder
 * when the row is tapped), or a link row: icon, title and summary, running its action on a tap.
 */
public final class ActionOption implements Callback {
    public String value;
    public final Transformer menu;
    // Told of each value picked from the menu.
    public SelectionListener listener;
    public TextView view;

    public final Drawable icon;
    public final String title;
    public final String summary;
    public final float round;
    public final ValueProvider onClick;
    public final VisibilityBinding binding;

    /**
     * Menu kind: icon, title, summary, onClick and binding stay null and round is 0.
     */
    public ActionOption(String value, Transformer menu) {
        this.value = value;
        this.menu = menu;
        this.icon = null;
        this.title = null;
        this.summary = null;
        this.round = 0.0f;
        this.onClick = null;
        this.binding = null;
    }

    /**
     * Link kind: menu is null, so value stays null and createView never sets the view field.
     */
    public ActionOption(Drawable icon, String title, String summary, float round, ValueProvider onClick, VisibilityBinding binding) {
        this.menu = null;
        this.icon = icon;
        this.title = title;
        this.summary = summary;
        this.round = round;
        this.onClick = onClick;
        this.binding = binding;
    }

    @Override
    public final View createView(Context context, ValueProvider callBacks) {
        if (menu != null) {
            TextView textView = new TextView(context);
            textView.setText(value);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            // The same grey as the link row's summary.
            textView.setTextColor(Color.parseColor("#9399b3"));
            view = textView;
            return textView;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // The row gets 10 dp of padding above and below, converted to pixels by
        // StringDecoder.dpToPx.
        int padding = StringDecoder.dpToPx(context, 10.0f);
        layout.setPadding(0, padding, 0, padding);
        // Without an icon the text column starts at the row's edge.
        if (icon != null) {
            // round gives both radii of the CornerMaskView.
            int radius = StringDecoder.dpToPx(context, round);
            ImageView image = new CornerMaskView(context, radius, radius);
            image.setImageDrawable(icon);
            int size = StringDecoder.dpToPx(context, 40.0f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The icon is a 40 dp square with 12 dp of margin on its end side, which follows the
            // layout direction.
            params.setMarginEnd(StringDecoder.dpToPx(context, 12.0f));
            layout.addView(image, params);
        }
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        texts.addView(titleView);
        // A null summary leaves only the title in the column.
        if (summary != null) {
            TextView summaryView = new TextView(context);
            summaryView.setText(summary);
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            summaryView.setTextColor(Color.parseColor("#9399b3"));
            texts.addView(summaryView);
        }
        // Width 0 with weight 1 gives the text column all the width the icon leaves.
        layout.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        if (binding != null) {
            // The binding gets the whole row, not just the text.
            binding.bindView(layout);
        }
        return layout;
    }

    @Override
    public final void attachView(MIUIFragment miuiFragment, LinearLayout frame, View view) {
        frame.addView(view);
        ValueProvider onClick = this.onClick;
        if (onClick != null) {
            // The whole frame takes the tap, and the value getValue returns is discarded.
            frame.setOnClickListener(v -> onClick.getValue());
        }
    }
}
