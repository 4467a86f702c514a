package app.ui.popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.hook3.ValueProvider;
import strings.StringDecoder;

/**
 * The label at the start of a row. The mask tells which constructor values were left at their defaults;
 * a null size means the default size.
 */
public final class OptionItem {
    public final String text;
    public final Float textSize;
    // Set by a switch row, which carries the vertical margin itself.
    public boolean inSwitchRow;

    /**
     * mask is neither stored nor read; a null textSize alone selects the default.
     */
    public OptionItem(String text, Float textSize, int mask) {
        this.text = text;
        this.textSize = textSize;
    }

    public final View createView(Context context, ValueProvider callBacks) {
        TextView textView = new TextView(context);
        textView.setText(text);
        // A null size gives 16 sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize != null ? textSize : 16.0f);
        // A switch row gets no vertical padding here. The 5 dp end gap applies either way.
        int padding = inSwitchRow ? 0 : StringDecoder.dpToPx(context, 15.75f);
        textView.setPadding(0, padding, StringDecoder.dpToPx(context, 5.0f), padding);
        return textView;
    }
}
