/*
 * Records reported processes that carry a package record, keyed by app id and package name. On the
 * first report of a key it logs the process and may schedule the record with TaskScheduler. All
 * map access and the boot check run under lock.
 */
package app.process.hook;

import app.hook2.PackageInfoHolder;
import app.hook2.PackageRecord;
import app.log.LocalizedText;
import app.log.Logger;
import app.sched.TaskScheduler;

import java.util.HashMap;

import nep.timeline.freezer.GlobalVars;

import app.hook.support.AppUtils;

public abstract class ZygoteProcessTracker {
    public static final HashMap<String, PackageInfoHolder> processes = new HashMap<>(256);

    public static final Object lock = new Object();

    public static void addProcess(PackageInfoHolder info) {
        PackageRecord record = info.packageState;
        if (record == null)
            return;
        String key = AppUtils.appendIndex(info.appId, info.packageName);

        synchronized (lock) {
            // Repeat reports of a key do nothing, so each key is logged and scheduled at most
            // once.
            if (!processes.containsKey(key)) {
                processes.put(key, info);
                String message = LocalizedText.ADD_ZYGOTE_PROCESS.getLocalizedText() + " "
                        + AppUtils.appendIndex(info.appId, info.packageName);
                Logger.debug(message);
                if ((GlobalVars.bootTime != -1) && !GlobalVars.bootCompleted) {
                    // Boot counts as completed once more than 80 seconds have passed since
                    // bootTime; for example, 50 seconds after gives false. Inside that window the
                    // process is still added to the map, but scheduling is skipped unless
                    // bootFreeze is set.
                    GlobalVars.bootCompleted = System.currentTimeMillis() / 1000 - GlobalVars.bootTime > 80;
                    if (!GlobalVars.bootCompleted && !GlobalVars.globalSettings.bootFreeze)
                        return;
                }
                // Only freezable records that are not kept by a service connection or a foreground
                // process are posted, with 3000 as the second argument.
                if (record.isFreezable() && !record.isKeptByServiceConnection() && !record.isKeptByForegroundProcess())
                    TaskScheduler.post(record, 3000);
            }
        }
    }
}
