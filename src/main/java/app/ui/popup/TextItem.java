/*
 * Builds a small caption TextView for the settings list. Its text comes from an optional literal
 * string or string resource, and its colour from an optional colour int or colour resource. It
 * also takes an optional click action and an optional visibility binding. attachView hands the
 * view to LayoutHelper to be added to the frame.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.fonts.FontStyle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.VisibilityBinding;
import app.hook3.ValueProvider;
import app.info.LayoutHelper;
import strings.StringDecoder;
import cn.fkj233.ui.activity.fragment.MIUIFragment;

public final class TextItem implements Callback {
    public final Integer colorRes;
    public final Integer textColor;
    public final String text;
    public final Integer textRes;
    public final VisibilityBinding binding;
    public final ValueProvider clickAction;

    public TextItem(String text, Integer textRes, Integer textColor, Integer colorRes, VisibilityBinding binding, ValueProvider clickAction) {
        this.text = text;
        this.textRes = textRes;
        this.textColor = textColor;
        this.colorRes = colorRes;
        this.binding = binding;
        this.clickAction = clickAction;
    }

    @Override
    public final View createView(Context context, ValueProvider valueProvider) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        // If both text and textRes are set, the resource wins because it is applied later.
        String text = this.text;
        if (text != null) {
            textView.setText(text);
        }
        // Alignment follows layout direction: right-aligned for right-to-left locales,
        // left-aligned otherwise.
        textView.setGravity(StringDecoder.isRtl(context) ? Gravity.RIGHT : Gravity.LEFT);
        Number textRes = this.textRes;
        if (textRes != null) {
            textView.setText(textRes.intValue());
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        // A fixed grey is the default; textColor overrides it, and colorRes overrides both because
        // it is applied last.
        textView.setTextColor(Color.parseColor("#9399b3"));
        Integer colorInt = this.textColor;
        if (colorInt != null) {
            textView.setTextColor(colorInt.intValue());
        }
        Integer colorRes = this.colorRes;
        if (colorRes != null) {
            textView.setTextColor(context.getColor(colorRes.intValue()));
        }
        // This Typeface.create overload needs API 28.
        textView.getPaint().setTypeface(Typeface.create(null, FontStyle.FONT_WEIGHT_NORMAL, false));
        // Padding is 9.75 dp above and below and 5 dp on the end side, with none on the left.
        textView.setPadding(0, StringDecoder.dpToPx(context, 9.75f), StringDecoder.dpToPx(context, 5.0f), StringDecoder.dpToPx(context, 9.75f));
        ValueProvider provider = this.clickAction;
        if (provider != null) {
            // A click evaluates the provider and discards the value it returns; with no provider
            // the view gets no listener.
            textView.setOnClickListener(v -> provider.getValue());
        }
        VisibilityBinding binding = this.binding;
        if (binding != null) {
            // The binding is attached last, after every other property has been set.
            binding.bindView(textView);
        }
        return textView;
    }

    @Override
    public final void attachView(MIUIFragment miuiFragment, LinearLayout frame, View view) {
        // Attaching is delegated entirely to LayoutHelper; this item adds no listeners of its own.
        LayoutHelper.addViewToLayout(miuiFragment, frame, view);
    }
}
