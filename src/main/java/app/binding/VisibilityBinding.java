package app.binding;

import app.applist.ModeOption;
import app.applist.SettingAction;
import app.hook.BindingHost;
import app.hook3.ValueProvider;

import android.view.View;
import android.widget.LinearLayout;

import strings.StringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class VisibilityBinding {

    /** Binding host that owns this visibility binding. */
    public final BindingHost binding;

    /** Visibility mode: 1 shows the view when the value is true, 2 when it is false. */
    public final int visibilityMode;

    public final ValueProvider valueSource;
    public View view;

    public VisibilityBinding(
            BindingHost binding,
            int visibilityMode) {
        ModeOption valueProvider = ModeOption.defaultResult;
        this.binding = binding;
        this.visibilityMode = visibilityMode;
        this.valueSource = valueProvider;
    }

    /**
     * Applies a value to the target view using the configured visibility mode.
     */
    public final void applyValue(Object value) {
        int hidden = View.GONE;
        Intrinsics.checkNotNull(value, "any");
        SettingAction action = (SettingAction) binding.recvCallbacks;
        View view = this.view;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mView");
            throw null;
        }
        Number mode = visibilityMode;
        action.getClass();
        int modeValue = mode.intValue();
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        if (modeValue != 1) {
            if (modeValue == 2) {
                ((LinearLayout) view).setVisibility(!((Boolean) value).booleanValue() ? View.VISIBLE : hidden);
            }
        } else {
            ((LinearLayout) view).setVisibility(((Boolean) value).booleanValue() ? View.VISIBLE : hidden);
        }
    }

    /**
     * Binds the view instance and immediately pushes the latest value.
     */
    public final void bindView(View view) {
        this.view = view;
        applyValue(valueSource.getValue());
    }
}
