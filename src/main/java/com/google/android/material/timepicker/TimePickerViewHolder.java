/*
 * Holds a TimePickerView; requireView only checks that it was given one.
 */
package com.google.android.material.timepicker;

import java.util.Objects;

public final class TimePickerViewHolder {

    public final TimePickerView pickerView;

    public TimePickerViewHolder(TimePickerView view) {
        this.pickerView = view;
    }

    public final void requireView() {
        // Throws if the view is null
        Objects.requireNonNull(pickerView);
    }

}
