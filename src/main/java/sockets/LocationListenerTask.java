/*
 * Applies one location-listener change to the freeze controller by passing added or removed to
 * AppOpsChecker.updateLocationListeners for the affected package records. In compatible mode every
 * package cached for the uid is updated; otherwise only the calling package, looked up by its user
 * id and package name.
 */
package sockets;

import java.util.ArrayList;

import app.freezer.AppOpsChecker;
import app.freezer.hook.ProcessStateHook;
import app.hook.FreezeController;
import app.hook2.PackageRecord;
import app.hooks.system.FeatureHook;
import app.process.hook.AppInfoCache;

import nep.timeline.freezer.GlobalVars;

import records.SocketParcel;

// A location listener of a uid was removed (kind 1) or added (kind 2): counts it for the app, which
// is kept unfrozen while it listens
public final class LocationListenerTask implements Runnable {
    public final ProcessStateHook holder;
    public final SocketParcel caller;
    public final int uid;
    public final int kind;

    public LocationListenerTask(ProcessStateHook holder, SocketParcel caller, int uid, int kind) {
        this.holder = holder;
        this.caller = caller;
        this.uid = uid;
        this.kind = kind;
    }

    @Override
    public final void run() {
        FreezeController controller = ((FeatureHook) holder.target).controller;
        // Only kind 2 counts as registered; every other kind, not just 1, is passed on as a
        // removal.
        boolean registered = kind == 2;
        if (GlobalVars.globalSettings.compatibleMode) {
            ArrayList<PackageRecord> records = AppInfoCache.getUidPackages(uid);
            // With no cached packages for the uid there is nothing to update.
            if (records == null) return;
            for (PackageRecord record : records) {
                if (record != null) AppOpsChecker.updateLocationListeners(controller, record, registered);
            }
        } else {
            // uid / 100000 is the Android user id
            PackageRecord record = AppInfoCache.findAppInfo(uid / 100000, caller.packageName);
            if (record != null) AppOpsChecker.updateLocationListeners(controller, record, registered);
        }
    }
}
