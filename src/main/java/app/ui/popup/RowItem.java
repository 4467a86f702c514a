package app.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.binding.LayoutChild;
import app.binding.VisibilityBinding;
import runtime.Assert;
import app.hook3.ValueProvider;
import strings.StringDecoder;
import cn.fkj233.ui.activity.fragment.MIUIFragment;

/**
 * One horizontal row: the option item stretches on the left and the factory view sits on the
 * right. When kind is 0, factory must be an ActionOption; for any other kind it must be a
 * SwitchOption, or the cast fails.
 */
public final class RowItem implements Callback {
    public final int kind;
    public final OptionItem item;
    public final VisibilityBinding callback;
    public final Callback factory;

    public RowItem(OptionItem thiz, Callback callbackFactory, VisibilityBinding onClickGetter, int kind) {
        this.kind = kind;
        this.item = thiz;
        this.factory = callbackFactory;
        this.callback = onClickGetter;
    }

    @Override
    public final View createView(Context context, ValueProvider valueProvider) {
        Number num;
        switch (this.kind) {
            case 0:
                // Children of the row never take focus.
                num = ViewGroup.FOCUS_BLOCK_DESCENDANTS;
                LayoutChild[] params = new app.binding.LayoutChild[2];
                params[0] = new app.binding.LayoutChild(this.item.createView(context, valueProvider), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                View view = ((ActionOption) this.factory).createView(context, valueProvider);
                LinearLayout.LayoutParams width = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                width.gravity = Gravity.CENTER_VERTICAL;
                params[1] = new app.binding.LayoutChild(view, width);
                LinearLayout.LayoutParams width2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setLayoutParams(width2);
                layout.setDescendantFocusability(num.intValue());
                int length = params.length;
                for (int i = 0; i < length; i++) {
                    app.binding.LayoutChild param = params[i];
                    layout.addView(param.view, param.layoutParams);
                }

                // The binding is optional; when present it receives the finished row, not the
                // child views.
                VisibilityBinding callback = this.callback;
                if (callback != null) {
                    callback.bindView(layout);
                }
                return layout;
            default:
                LayoutChild[] params2 = new app.binding.LayoutChild[2];
                OptionItem optionItem = this.item;
                // Set before createView so the item builds its view for the switch layout.
                optionItem.inSwitchRow = true;
                View view2 = optionItem.createView(context, valueProvider);
                LinearLayout.LayoutParams width3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                width3.gravity = Gravity.CENTER_VERTICAL;
                params2[0] = new app.binding.LayoutChild(view2, width3);
                SwitchOption switchOpt = (SwitchOption) this.factory;
                View cbSwitch = switchOpt.createView(context, valueProvider);
                LinearLayout.LayoutParams width4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                width4.gravity = Gravity.CENTER_VERTICAL;
                params2[1] = new app.binding.LayoutChild(cbSwitch, width4);

                ViewGroup.MarginLayoutParams moduleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The switch row gets 15.75dp above and below; the action row has no margin.
                int margin = StringDecoder.dpToPx(context, 15.75f);
                int margin2 = StringDecoder.dpToPx(context, 15.75f);
                moduleLayoutParams.setMargins(0, margin, 0, margin2);

                LinearLayout moduleLayout = new LinearLayout(context);
                moduleLayout.setOrientation(LinearLayout.HORIZONTAL);
                moduleLayout.setLayoutParams(moduleLayoutParams);
                int length2 = params2.length;
                for (int i2 = 0; i2 < length2; i2++) {
                    app.binding.LayoutChild param2 = params2[i2];
                    moduleLayout.addView(param2.view, param2.layoutParams);
                }

                VisibilityBinding callback2 = this.callback;
                if (callback2 != null) {
                    callback2.bindView(moduleLayout);
                }
                return moduleLayout;
        }
    }

    /**
     * Adds the built view to frame and installs the row's touch handling. miuiFragment and view
     * must be non-null.
     */
    @Override
    public final void attachView(MIUIFragment miuiFragment, LinearLayout frame, View view) {
        switch (this.kind) {
            case 0:
                Assert.checkNotNullParameter(miuiFragment, "thiz");
                Assert.checkNotNullParameter(view, "view");
                frame.addView(view);
                // The no-op listener only makes the frame clickable; the touch listener does the
                // work.
                frame.setOnClickListener(new NoOpClickListener());
                frame.setOnTouchListener(new RowTouchListener(frame, this, miuiFragment));
                break;
            default:
                Assert.checkNotNullParameter(miuiFragment, "thiz");
                Assert.checkNotNullParameter(view, "view");
                frame.addView(view);
                frame.setOnTouchListener(new RowTouchListener(this, frame, miuiFragment));
                break;
        }
    }
}
