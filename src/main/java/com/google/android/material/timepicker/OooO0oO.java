package com.google.android.material.timepicker;

import android.view.View;

public final class OooO0oO implements View.OnClickListener {
    public final TimePickerView OooO00o;

    public OooO0oO(TimePickerView view) {
        this.OooO00o = view;
    }

    @Override
    public final void onClick(View view) {
        int index = TimePickerView.OooOo00;
        // Throws if the view is null
        OooO00o.getClass();
    }
}
