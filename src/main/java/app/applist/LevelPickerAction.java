/*
 * Serves two roles chosen by kind. In the first it receives a MenuBuilder and adds three priority
 * choices for one package; in the second it receives the chosen label and writes it into a row's
 * option. The owner and fragment fields are typed Object and cast per role: an activity and a
 * package name for kind 0, a RowItem and a MIUIFragment otherwise. A mismatch between kind and
 * arguments fails with ClassCastException when apply runs, not at construction.
 */
package app.applist;

import android.widget.TextView;

import cn.fkj233.ui.activity.fragment.MIUIFragment;

import nep.timeline.freezer.R;
import nep.timeline.freezer.SubActivity;

import listeners.SelectionListener;
import app.hook3.Transformer;
import app.hook3.ValueProvider;
import kotlin.Unit;
import app.ui.popup.ActionOption;
import app.ui.popup.MenuBuilder;
import app.ui.popup.RowItem;
import runtime.Action;
import kotlin.jvm.internal.Intrinsics;
import strings.StringDecoder;

// kind 0 fills the priority level menu; any other kind handles a picked value.
public final class LevelPickerAction extends Action implements Transformer {
    public final int kind;
    /**
     * For kind 0, the package name given to each OomPriorityAction; otherwise, the MIUIFragment
     * whose callbacks run after a selection.
     */
    public final Object fragment;
    /**
     * For kind 0, the SubActivity that supplies label strings; otherwise, the RowItem whose
     * factory holds the ActionOption to update.
     */
    public final Object owner;

    public LevelPickerAction(Object owner, int kind, Object fragment) {
        this.kind = kind;
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final Object apply(Object obj) {
        Object fragment = this.fragment;
        Object owner = this.owner;
        switch (this.kind) {
            case 0:
                MenuBuilder menu = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(menu, StringDecoder.decode(new byte[]{}, new byte[]{}));
                SubActivity subActivity = (SubActivity) owner;
                String low = subActivity.getResources().getString(R.string.low);
                Intrinsics.checkNotNullExpressionValue(low, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String key = (String) fragment;
                // Low, medium and high map to OomPriorityAction kinds 0, 1 and 2. For example,
                // picking medium for package p later stores p with 1 in oomPriorityApps, while
                // picking low removes p's entry.
                MenuBuilder.addOption(menu, low, new OomPriorityAction(0, key));
                String medium = subActivity.getResources().getString(R.string.medium);
                Intrinsics.checkNotNullExpressionValue(medium, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(menu, medium, new OomPriorityAction(1, key));
                String high = subActivity.getResources().getString(R.string.high);
                Intrinsics.checkNotNullExpressionValue(high, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(menu, high, new OomPriorityAction(2, key));
                return Unit.INSTANCE;
            default:
                String label = (String) obj;
                Intrinsics.checkNotNullParameter(label, "");
                RowItem row = (RowItem) owner;
                ActionOption actionOption = (ActionOption) row.factory;
                TextView textView = actionOption.view;
                // The view must be set before a selection arrives. If it is null, the method
                // throws UninitializedPropertyAccessException naming select, and nothing is
                // changed.
                if (textView != null) {
                    textView.setText(label);
                    ActionOption actionOption2 = (ActionOption) row.factory;
                    // The shown text and the stored value are both updated before the fragment
                    // callback and the listener run, so both see the new label.
                    actionOption2.value = label;
                    MIUIFragment miuiFragment = (MIUIFragment) fragment;
                    ValueProvider callBacks = miuiFragment.getCallBacks();
                    if (callBacks != null) {
                        callBacks.getValue();
                    }
                    SelectionListener selectionListener = actionOption2.listener;
                    if (selectionListener != null) {
                        selectionListener.onSelected(label);
                    }
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("select");
                throw null;
        }
    }
}
