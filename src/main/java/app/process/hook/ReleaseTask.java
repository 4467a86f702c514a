/*
 * Runs one of two cleanup jobs for a package, chosen by mode. Any nonzero mode takes
 * SharedState.lock, removes the package from every priority level's list and rebuilds that level's
 * position map, then calls a method on the captured activity manager. Mode 0 snapshots
 * DeepDozeManager's wake lock list under its lock and groups the records, by owner uid in
 * compatible mode or by package name plus uid otherwise. It then asks the power manager to release
 * each lock in this package's group, logging each success or failure.
 */
package app.process.hook;

import app.text.StringBuilders;

import strings.StringDecoder;

import de.robv.android.xposed.XposedHelpers;

import factory.BucketFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.log.LocalizedText;
import app.log.Logger;

import app.hook2.PackageRecord;

import nep.timeline.freezer.GlobalVars;

import app.monitor.SharedState;

import app.binder.freeze.PriorityLevel;

import app.fragment.StringBuilderHelper;

import app.hook.support.AppUtils;

public final class ReleaseTask implements Runnable {
    /**
     * ProcessRegistry.removeProcess posts this task with mode 1.
     */
    public final int mode;
    public final PackageRecord packageRecord;

    public ReleaseTask(PackageRecord packageRecord, int mode) {
        this.mode = mode;
        this.packageRecord = packageRecord;
    }

    // mode 0 releases the package's wake locks, any other mode drops the package from the priority lists
    @Override
    public final void run() {
        if (this.mode != 0) {
            PackageRecord record = this.packageRecord;
            synchronized(SharedState.lock) {
                for(PriorityLevel level : PriorityLevel.values()) {
                    // computeIfAbsent supplies an empty list for a level that has none, so remove
                    // never runs on null. A level's position map is rebuilt only when the package
                    // was actually in its list.
                    if (((List)SharedState.appRecordMap.computeIfAbsent(level, new BucketFactory(14))).remove(record)) {
                        List list = (List)SharedState.appRecordMap.get(level);
                        Map map = new HashMap();
                        if (list != null && !list.isEmpty()) {
                            // Example: after removal, a list [A, B, C] yields C→0, B→1, A→2.
                            int i = 0;

                            // positions are counted from the end of the list
                            for(int j = list.size() - 1; j >= 0; --j) {
                                map.put((PackageRecord)list.get(j), i++);
                            }
                        }

                        // A new map replaces the level's old one, so the removed package no longer
                        // has a position at that level.
                        SharedState.appStateMap.put(level, map);
                    }
                }

                // This call is skipped while no activity manager has been captured, and it runs
                // with SharedState.lock still held.
                if (HookState.activityManager != null) {
                    XposedHelpers.callMethod(HookState.activityManager, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0]);
                }
            }
        } else {
            PackageRecord packageRecord = this.packageRecord;
            // In compatible mode locks are grouped by owner uid alone, so every lock owned by this
            // package's uid is released whatever package name it carries.
            if (GlobalVars.globalSettings.compatibleMode) {
                Map groups = null;
                if (DeepDozeManager.wakeLocks != null) {
                    groups = new HashMap();

                    try {
                        synchronized(DeepDozeManager.lock) {
                            // The list is copied under DeepDozeManager.lock before records are
                            // built. An exception from any record ends the loop, logs an error and
                            // leaves groups with the records added so far.
                            for(Object wrapper : new ArrayList((List)DeepDozeManager.wakeLocks)) {
                                WakeLockRecord wakeLockRecord = new WakeLockRecord(wrapper);
                                ((List)groups.computeIfAbsent(wakeLockRecord.ownerUid, new BucketFactory(11))).add(wakeLockRecord);
                            }
                        }
                    } catch (Throwable throwable) {
                        Logger.errorWithException(StringDecoder.decode(new byte[]{}, new byte[]{}), throwable);
                    }
                }

                // groups is null only when there is no wake lock list, and then nothing is
                // released.
                if (groups != null) {
                    List locks = (List)groups.get(packageRecord.uid);
                    if (locks != null && !locks.isEmpty()) {
                        Iterator iterator = locks.iterator();

                        while(iterator.hasNext()) {
                            WakeLockRecord wakeLockRecord = (WakeLockRecord)iterator.next();
                            // The label passes uid / 100000 (10 for uid 1010123) and the lock's
                            // package name to appendIndex, then appends the tag.
                            StringBuilder builder = new StringBuilder()
                                    .append(AppUtils.appendIndex(wakeLockRecord.ownerUid / 100000, wakeLockRecord.packageName))
                                    .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(wakeLockRecord.tag);
                            String label = StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, builder);

                            try {
                                // Each lock object is passed with its recorded flags. A failure
                                // only logs a warning, and the loop moves on to the next lock.
                                XposedHelpers.callMethod(DeepDozeManager.powerManager, StringDecoder.decode(new byte[]{}, new byte[]{}), wakeLockRecord.lock, wakeLockRecord.flags);
                                Logger.debug(label + " " + LocalizedText.WAKELOCK_RELEASED.getLocalizedText());
                            } catch (Throwable throwable) {
                                StringBuilder message = StringBuilders.concat(label, " ");
                                message.append(LocalizedText.WAKELOCK_RELEASED.getLocalizedText());
                                Logger.warnWithException(message.toString(), throwable);
                            }
                        }
                    }

                }
            } else {
                // Outside compatible mode the key is the package name, a decoded separator and the
                // owner uid, and the lookup builds the same key from the package record. Only
                // locks matching both name and uid are released.
                Map groups = null;
                if (DeepDozeManager.wakeLocks != null) {
                    groups = new HashMap();

                    try {
                        synchronized(DeepDozeManager.lock) {
                            for(Object wrapper : new ArrayList((List)DeepDozeManager.wakeLocks)) {
                                WakeLockRecord wakeLockRecord = new WakeLockRecord(wrapper);
                                ((List)groups.computeIfAbsent(wakeLockRecord.packageName + StringDecoder.decode(new byte[]{}, new byte[]{}) + wakeLockRecord.ownerUid, new BucketFactory(10))).add(wakeLockRecord);
                            }
                        }
                    } catch (Throwable throwable) {
                        Logger.errorWithException(StringDecoder.decode(new byte[]{}, new byte[]{}), throwable);
                    }
                }

                if (groups != null) {
                    List locks = (List)groups.get(packageRecord.packageName + StringDecoder.decode(new byte[]{}, new byte[]{}) + packageRecord.uid);
                    if (locks != null && !locks.isEmpty()) {
                        Iterator iterator = locks.iterator();

                        while(iterator.hasNext()) {
                            WakeLockRecord wakeLockRecord = (WakeLockRecord)iterator.next();
                            // This label starts with the package's unique key instead of the
                            // lock's own package name.
                            StringBuilder builder = new StringBuilder().append(packageRecord.getUniqueKey())
                                    .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(wakeLockRecord.tag);
                            String label = StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, builder);

                            try {
                                // As in compatible mode, a failed release is logged as a warning
                                // and the remaining locks are still tried.
                                XposedHelpers.callMethod(DeepDozeManager.powerManager, StringDecoder.decode(new byte[]{}, new byte[]{}), wakeLockRecord.lock, wakeLockRecord.flags);
                                Logger.debug(label + " " + LocalizedText.WAKELOCK_RELEASED.getLocalizedText());
                            } catch (Throwable throwable) {
                                StringBuilder message = StringBuilders.concat(label, " ");
                                message.append(LocalizedText.WAKELOCK_RELEASED.getLocalizedText());
                                Logger.warnWithException(message.toString(), throwable);
                            }
                        }
                    }

                }
            }
        }
    }
}
