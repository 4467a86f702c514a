package com.google.android.material.timepicker;

import java.util.Objects;

public final class OooO0o {

    public final TimePickerView OooO00o;

    public OooO0o(TimePickerView view) {
        this.OooO00o = view;
    }

    public final void OooO00o() {
        // Throws if the view is null
        Objects.requireNonNull(OooO00o);
    }

}
