package app.applist;

import android.widget.TextView;

import cn.fkj233.ui.activity.fragment.MIUIFragment;

import nep.timeline.freezer.R;
import nep.timeline.freezer.SubActivity;

import listeners.SelectionListener;
import app.hook3.Transformer;
import app.hook3.ValueProvider;
import app.result.Unit;
import app.ui.popup.ActionOption;
import app.ui.popup.MenuBuilder;
import app.ui.popup.RowItem;
import runtime.Action;
import runtime.Assert;
import strings.StringDecoder;

// kind 0 fills the priority level menu; any other kind handles a picked value.
public final class LevelPickerAction extends Action implements Transformer {
    public final int kind;
    public final Object fragment;
    public final Object owner;

    public LevelPickerAction(Object obj, int i, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.fragment = obj2;
    }

    @Override
    public final Object apply(Object obj) {
        Object obj2 = this.fragment;
        Object obj3 = this.owner;
        switch (this.kind) {
            case 0:
                MenuBuilder menuOf = (MenuBuilder) obj;
                Assert.checkNotNullParameter(menuOf, StringDecoder.decode(new byte[]{}, new byte[]{}));
                SubActivity subActivity = (SubActivity) obj3;
                String string = subActivity.getResources().getString(R.string.low);
                Assert.checkNotNullExpressionValue(string, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String str = (String) obj2;
                MenuBuilder.addOption(menuOf, string, new OomPriorityAction(0, str));
                String string2 = subActivity.getResources().getString(R.string.medium);
                Assert.checkNotNullExpressionValue(string2, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(menuOf, string2, new OomPriorityAction(1, str));
                String string3 = subActivity.getResources().getString(R.string.high);
                Assert.checkNotNullExpressionValue(string3, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(menuOf, string3, new OomPriorityAction(2, str));
                return Unit.INSTANCE;
            default:
                String it = (String) obj;
                Assert.checkNotNullParameter(it, "");
                RowItem selectorItem = (RowItem) obj3;
                ActionOption actionOption = (ActionOption) selectorItem.factory;
                TextView textView = actionOption.view;
                if (textView != null) {
                    textView.setText(it);
                    ActionOption actionOption2 = (ActionOption) selectorItem.factory;
                    actionOption2.value = it;
                    MIUIFragment mIUIFragment = (MIUIFragment) obj2;
                    ValueProvider callBacks = mIUIFragment.getCallBacks();
                    if (callBacks != null) {
                        callBacks.getValue();
                    }
                    SelectionListener selectionListener = actionOption2.listener;
                    if (selectionListener != null) {
                        selectionListener.onSelected(it);
                    }
                    return Unit.INSTANCE;
                }
                Assert.throwUninitialized("select");
                throw null;
        }
    }
}
