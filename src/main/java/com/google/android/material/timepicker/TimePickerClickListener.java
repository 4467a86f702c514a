/*
 * On a click, the listener only checks the TimePickerView it captured; it changes nothing.
 */
package com.google.android.material.timepicker;

import android.view.View;

import java.util.Objects;

public final class TimePickerClickListener implements View.OnClickListener {
    public final TimePickerView pickerView;

    public TimePickerClickListener(TimePickerView view) {
        this.pickerView = view;
    }

    @Override
    public final void onClick(View view) {
        // Throws if the view is null
        Objects.requireNonNull(pickerView);
    }
}
