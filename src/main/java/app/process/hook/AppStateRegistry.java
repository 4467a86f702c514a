/*
 * Shared static state: a map from binder to app record, and a set of pending package records kept
 * in insertion order.
 */
package app.process.hook;

import android.os.IBinder;

import app.hook2.AppRecord;
import app.hook2.PackageRecord;

import java.util.HashMap;
import java.util.LinkedHashSet;

public abstract class AppStateRegistry {
    public static final HashMap<IBinder, AppRecord> stateMap = new HashMap<>();
    public static final LinkedHashSet<PackageRecord> pendingPackages = new LinkedHashSet<>();
}
