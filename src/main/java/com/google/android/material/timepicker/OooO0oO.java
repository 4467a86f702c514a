package com.google.android.material.timepicker;

import android.view.View;

import java.util.Objects;

public final class OooO0oO implements View.OnClickListener {
    public final TimePickerView OooO00o;

    public OooO0oO(TimePickerView view) {
        this.OooO00o = view;
    }

    @Override
    public final void onClick(View view) {
        // Throws if the view is null
        Objects.requireNonNull(OooO00o);
    }
}
