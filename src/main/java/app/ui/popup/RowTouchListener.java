package app.ui.popup;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import app.applist.LevelPickerAction;
import cn.fkj233.ui.activity.fragment.MIUIFragment;

/**
 * Touch handling of a row's frame: the frame is highlighted while pressed; on release a menu row opens
 * its popup menu and a switch row flips its switch.
 */
public final class RowTouchListener implements View.OnTouchListener {
    public final LinearLayout frame;
    public final RowItem row;
    public final MIUIFragment fragment;

    public RowTouchListener(LinearLayout frame, RowItem row, MIUIFragment fragment) {
        this.frame = frame;
        this.row = row;
        this.fragment = fragment;
    }

    /**
     * Same as the other constructor, with row and frame in the other order.
     */
    public RowTouchListener(RowItem row, LinearLayout frame, MIUIFragment fragment) {
        this(frame, row, fragment);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                frame.setBackgroundColor(Color.parseColor("#14000000"));
                break;
            case MotionEvent.ACTION_UP:
                frame.setBackgroundColor(Color.TRANSPARENT);
                // Kind 0 is a menu row whose factory must be an ActionOption. Every other kind is
                // treated as a switch row backed by a SwitchOption.
                if (row.kind == 0) {
                    ActionOption option = (ActionOption) row.factory;
                    // A new builder is made on every release, so the menu reflects the state at
                    // the moment of the tap.
                    MenuBuilder menu = new MenuBuilder();
                    option.menu.apply(menu);
                    // The picked label goes to the row's value (LevelPickerAction's select branch).
                    LevelPickerAction select = new LevelPickerAction(row, 1, fragment);
                    // Anchored on the value text, which stays null until the row's createView has
                    // run.
                    new FilterPopup(frame.getContext(), option.view, menu.items, select::apply).show();
                } else {
                    Switch switchView = ((SwitchOption) row.factory).view;
                    // This fires the switch's own change listener, so the listener and onChange
                    // run just as for a direct tap.
                    switchView.setChecked(!switchView.isChecked());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                frame.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        // Every event is consumed, so the frame's own click handling never sees these touches.
        return true;
    }
}
