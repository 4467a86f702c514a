package app.binder.freeze;

import java.util.Arrays;

// How a frozen process waits, told by its kernel wait channel (FrozenStateService.isFrozen)
public enum WaitChannel {
    V2("do_freezer_trap"),
    V1("__refrigerator"),
    SIGNAL("do_signal_stop");

    /**
     * The list is fixed-size, from Arrays.asList, and each constant has exactly one marker.
     */
    public final Iterable<String> markers;

    WaitChannel(String... markers) {
        this.markers = Arrays.asList(markers);
    }
}
