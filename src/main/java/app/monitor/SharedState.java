package app.monitor;

import app.binder.freeze.PriorityLevel;
import app.hook2.PackageRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * Static holders shared across the monitor code: a lock object, a per-PriorityLevel map from
 * PackageRecord to Integer, and a raw map.
 */
public abstract class SharedState {
    public static final Object lock = new Object();
    public static final HashMap<PriorityLevel, Map<PackageRecord, Integer>> appStateMap = new HashMap<>();
    public static final HashMap appRecordMap = new HashMap<>();
}
