/*
 * Builds an anchored popup list of MenuItems. The adapter turns each item into a one-label row
 * whose click is handled by PopupSelectListener, which gets this popup and the row's position. The
 * items list and textSink are held as given and not copied.
 */
package app.ui.popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.List;
import java.util.function.Consumer;

import app.binding.MenuItem;
import strings.StringDecoder;

/**
 * The popup menu of a row: one line per item; a tap hands the label to textSink, runs the item's
 * action and closes the popup (PopupSelectListener).
 */
public final class FilterPopup extends ListPopupWindow {
    public final List<MenuItem> items;
    public final Consumer<String> textSink;

    public FilterPopup(Context context, View anchor, List<MenuItem> items, Consumer<String> textSink) {
        super(context);
        this.items = items;
        this.textSink = textSink;
        // The popup opens against this view, which is the row's option view when RowTouchListener
        // shows it.
        setAnchorView(anchor);
        // A modal ListPopupWindow takes input focus while it shows, so the touch that opens it
        // goes no further.
        setModal(true);
        setWidth(StringDecoder.dpToPx(context, 200.0f));
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(context);
                TextView label = new TextView(context);
                label.setText(items.get(position).name);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                int padding = StringDecoder.dpToPx(context, 15.0f);
                label.setPadding(padding, padding, padding, padding);
                row.addView(label);
                // The listener sits on the row itself, so taps never reach a list-level item click
                // listener.
                row.setOnClickListener(new PopupSelectListener(FilterPopup.this, position, null));
                return row;
            }
        });
    }
}
