package com.google.android.material.timepicker;

public final class OooO0o {

    public final TimePickerView OooO00o;

    public OooO0o(TimePickerView view) {
        this.OooO00o = view;
    }

    public final void OooO00o() {
        int index = TimePickerView.OooOo00;
        // Throws if the view is null
        OooO00o.getClass();
    }

}
