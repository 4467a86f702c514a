package app.monitor;

import java.util.HashMap;

public abstract class SharedState {
    public static final Object lock = new Object();
    public static final HashMap appStateMap = new HashMap<>();
    public static final HashMap appRecordMap = new HashMap<>();
}
