package app.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import app.hook3.Transformer;
import app.hook3.ValueProvider;
import cn.fkj233.ui.activity.fragment.MIUIFragment;
import listeners.SelectionListener;

/**
 * The switch at the end of a row. Each change is sent to the listener and handed to onChange, which
 * stores it. The key and the mask (which constructor values were left at their defaults) are not used:
 * the state comes from the settings.
 */
public final class SwitchOption implements Callback {
    public final boolean checked;
    public final SelectionListener listener;
    public final Transformer onChange;
    public Switch view;

    public SwitchOption(String key, boolean checked, SelectionListener listener, Transformer onChange, int mask) {
        this.checked = checked;
        this.listener = listener;
        this.onChange = onChange;
    }

    @Override
    public final View createView(Context context, ValueProvider callBacks) {
        Switch switchView = new Switch(context);
        // Set before the change listener is attached, so the starting state reports nothing.
        switchView.setChecked(checked);
        // Fires on every change, whether from a tap or from RowTouchListener. Either callback may
        // be null, and the listener is told first.
        switchView.setOnCheckedChangeListener((button, isChecked) -> {
            if (listener != null) {
                listener.onSelected(isChecked);
            }
            if (onChange != null) {
                onChange.apply(isChecked);
            }
        });
        // Kept so that RowTouchListener can flip the switch when the row is released.
        view = switchView;
        return switchView;
    }

    @Override
    public final void attachView(MIUIFragment miuiFragment, LinearLayout frame, View view) {
        frame.addView(view);
    }
}
