package app.process.hook;

import android.util.ArrayMap;

public abstract class Defaults {
    public static final int NONE;

    static {
        NONE = 0;
        new ArrayMap<>();
    }
}
