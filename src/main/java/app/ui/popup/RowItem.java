/*
 * Builds one horizontal settings row from an OptionItem label and a second view. With kind 0 the
 * second view comes from an ActionOption, and with any other kind it comes from a SwitchOption.
 * createView lays the two side by side in a LinearLayout and hands the row to the optional
 * VisibilityBinding. attachView adds that view to the frame and installs a RowTouchListener. The
 * factory's real type must match kind, or the cast in createView throws ClassCastException.
 */
package app.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.binding.LayoutChild;
import app.binding.VisibilityBinding;
import kotlin.jvm.internal.Intrinsics;
import app.hook3.ValueProvider;
import strings.StringDecoder;
import cn.fkj233.ui.activity.fragment.MIUIFragment;

public final class RowItem implements Callback {
    /**
     * Chooses the branch in both createView and attachView: 0 gives an action row, and every other
     * value gives a switch row.
     */
    public final int kind;
    public final OptionItem item;
    public final VisibilityBinding binding;
    /**
     * Typed only as Callback, but cast to ActionOption or SwitchOption according to kind.
     */
    public final Callback factory;

    public RowItem(OptionItem item, Callback factory, VisibilityBinding binding, int kind) {
        this.kind = kind;
        this.item = item;
        this.factory = factory;
        this.binding = binding;
    }

    @Override
    public final View createView(Context context, ValueProvider valueProvider) {
        Number focusability;
        switch (this.kind) {
            case 0:
                // Children of the row never take focus.
                focusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS;
                LayoutChild[] children = new LayoutChild[2];
                // A MATCH_PARENT width with weight 1 lets the label take all the width left after
                // the wrap-content value view.
                children[0] = new LayoutChild(this.item.createView(context, valueProvider), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                View view = ((ActionOption) this.factory).createView(context, valueProvider);
                LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                valueParams.gravity = Gravity.CENTER_VERTICAL;
                children[1] = new LayoutChild(view, valueParams);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setLayoutParams(rowParams);
                layout.setDescendantFocusability(focusability.intValue());
                int length = children.length;
                for (int i = 0; i < length; i++) {
                    LayoutChild child = children[i];
                    layout.addView(child.view, child.layoutParams);
                }

                VisibilityBinding binding = this.binding;
                if (binding != null) {
                    // The binding receives the finished row, so visibility applies to the whole
                    // row and not to its parts.
                    binding.bindView(layout);
                }
                return layout;
            default:
                LayoutChild[] switchChildren = new LayoutChild[2];
                OptionItem optionItem = this.item;
                // The flag is set on the shared item before its view is built, so the label is
                // created in switch-row form; it is not cleared afterward, so later createView
                // calls on the same item also see it.
                optionItem.inSwitchRow = true;
                View labelView = optionItem.createView(context, valueProvider);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                labelParams.gravity = Gravity.CENTER_VERTICAL;
                switchChildren[0] = new LayoutChild(labelView, labelParams);
                SwitchOption switchOpt = (SwitchOption) this.factory;
                View switchView = switchOpt.createView(context, valueProvider);
                LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                switchParams.gravity = Gravity.CENTER_VERTICAL;
                switchChildren[1] = new LayoutChild(switchView, switchParams);

                ViewGroup.MarginLayoutParams moduleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The same 15.75 dp value is converted twice and used as the top and bottom
                // margins, with no side margins.
                int margin = StringDecoder.dpToPx(context, 15.75f);
                moduleLayoutParams.setMargins(0, margin, 0, StringDecoder.dpToPx(context, 15.75f));

                LinearLayout moduleLayout = new LinearLayout(context);
                moduleLayout.setOrientation(LinearLayout.HORIZONTAL);
                moduleLayout.setLayoutParams(moduleLayoutParams);
                int length2 = switchChildren.length;
                for (int i2 = 0; i2 < length2; i2++) {
                    LayoutChild switchChild = switchChildren[i2];
                    moduleLayout.addView(switchChild.view, switchChild.layoutParams);
                }

                VisibilityBinding switchBinding = this.binding;
                if (switchBinding != null) {
                    // The switch row is bound the same way as the action row, and only when a
                    // binding was supplied.
                    switchBinding.bindView(moduleLayout);
                }
                return moduleLayout;
        }
    }

    @Override
    public final void attachView(MIUIFragment miuiFragment, LinearLayout frame, View view) {
        switch (this.kind) {
            case 0:
                // These checks fail fast on a null fragment or view; frame is not checked and is
                // dereferenced directly.
                Intrinsics.checkNotNullParameter(miuiFragment, "thiz");
                Intrinsics.checkNotNullParameter(view, "view");
                frame.addView(view);
                // Setting any click listener, even one that does nothing, makes the frame
                // clickable, so it goes on receiving touch events.
                frame.setOnClickListener(new NoOpClickListener());
                // The two branches call different RowTouchListener constructors, told apart by the
                // order of their arguments.
                frame.setOnTouchListener(new RowTouchListener(frame, this, miuiFragment));
                break;
            default:
                Intrinsics.checkNotNullParameter(miuiFragment, "thiz");
                Intrinsics.checkNotNullParameter(view, "view");
                frame.addView(view);
                // The switch row gets no click listener, only the touch listener.
                frame.setOnTouchListener(new RowTouchListener(this, frame, miuiFragment));
                break;
        }
    }
}
