/*
 * Keeps a registry of running app processes, keyed by process name and then pid, built from system
 * process objects read through Xposed reflection. addProcess stores an AppRecord in its name
 * bucket and in its package's process set, and for persistent records also in uidToAppUid.
 * removeProcess undoes those steps. When a package's last process goes, it resets the package's
 * settings state, drops the package from pending packages, closes its freeze file stream and may
 * post a ReleaseTask. handleProcessRemoval pulls the pid and process name out of a system object
 * and forwards them to removeProcess.
 */
package app.process.hook;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import app.text.StringBuilders;

import strings.StringDecoder;

import app.sort.CopyOnWriteSet;
import app.sort.LockedMap;

import com.alibaba.fastjson2.SharedHelpers;

import de.robv.android.xposed.XposedHelpers;

import factory.BucketFactory;


import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import app.log.LocalizedText;
import app.log.Logger;

import app.hook2.AppRecord;
import app.hook2.PackageRecord;
import app.hook2.SettingsState;

import app.threads.Handlers;

public abstract class ProcessRegistry {
    /**
     * Guards the compound updates in addProcess and removeProcess across appProcesses, package
     * sets and uidToAppUid; findProcess reads without it.
     */
    public static final Object lock = new Object();
    public static volatile Object pendingTarget;
    public static final LockedMap appProcesses = new LockedMap(4096);
    /**
     * Keyed by the record's pid and holding its appUid, with entries only for persistent records.
     */
    public static final LockedMap<Integer, Integer> uidToAppUid = new LockedMap<>(256);

    public static void addProcess(Object object) {
        AppRecord record = new AppRecord(object);
        PackageRecord pkg = record.getOrCreateRecord();
        // A process whose package record cannot be resolved is not registered anywhere.
        if (pkg == null) return;
        // The pid map for a process name is created the first time that name is seen; adding the
        // same name and pid again replaces the earlier record.
        synchronized (lock) {
            ((Map)appProcesses.computeIfAbsent(record.processName, new BucketFactory(13)))
                    .put(record.pid, record);
            pkg.cache.add(record);
            if (record.persistent) {
                uidToAppUid.put(record.pid, record.appUid);
            }
            Logger.debug(LocalizedText.ADD_PROCESS.getLocalizedText() + " " + record.getDescription());
        }
    }

    public static AppRecord findProcess(int pid, String processName) {
        // A null or empty name returns null without touching the map, as does an unknown name or
        // pid.
        if (processName == null || processName.isEmpty()) return null;
        Map map = (Map)appProcesses.get(processName);
        if (map == null) return null;
        return (AppRecord)map.get(pid);
    }

    public static AppRecord findAppRecord(Object object) {
        if (object == null) {
            return null;
        } else {
            int userId = XposedHelpers.getIntField(object, StringDecoder.decode(new byte[]{}, new byte[]{}));

            ApplicationInfo appInfo = (ApplicationInfo)XposedHelpers.getObjectField(object, StringDecoder.decode(new byte[]{}, new byte[]{}));
            String packageName = appInfo.packageName;
            String processName = (String)XposedHelpers.getObjectField(object, StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (!processName.startsWith(packageName)) {
                StringBuilders.of(packageName).append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .append(processName);
            }

            AppInfoCache.findAppInfo(userId, packageName);
            int pid = XposedHelpers.getIntField(object, StringDecoder.decode(new byte[]{}, new byte[]{}));
            XposedHelpers.getBooleanField(object, StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (Build.VERSION.SDK_INT > 30) {
                XposedHelpers.getObjectField(object, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            // The lookup uses the pid and the raw process name read above and returns null when no
            // such process was added.
            return findProcess(pid, processName);
        }
    }

    public static void removeProcess(int pid, String processName) {
        synchronized (lock) {
            // An unregistered name is ignored without logging, so the computeIfAbsent below finds
            // the existing bucket rather than creating one.
            if (appProcesses.containsKey(processName)) {
                Map map = (Map)appProcesses.computeIfAbsent(processName, new BucketFactory(12));
                AppRecord record = (AppRecord)map.remove(pid);
                if (record != null) {
                    PackageRecord pkg = record.getOrCreateRecord();
                    // If the package record cannot be resolved, the process has already left its
                    // name bucket but stays in the package set and in uidToAppUid.
                    if (pkg == null) {
                        return;
                    }

                    // copy-on-write removal of the process from the package's set
                    CopyOnWriteSet cache = pkg.cache;
                    // A fresh set from the supplier is filled and swapped in whole, so anyone
                    // holding the old set sees it unchanged; nothing is copied when the record is
                    // absent.
                    synchronized (cache.supplier) {
                        if (cache.set.contains(record)) {
                            Set set = (Set)cache.supplier.get();
                            set.addAll(cache.set);
                            set.remove(record);
                            cache.set = set;
                        }
                    }

                    if (record.persistent) {
                        uidToAppUid.remove(record.pid);
                    }

                    Logger.debug(LocalizedText.REMOVE_PROCESS.getLocalizedText() + " " + record.getDescription());
                    // The old state is saved before setState(-1) because it is the key of the
                    // freeze file stream closed below.
                    int stateToClose = record.curState;
                    record.setState(-1);
                    boolean removed;
                    // Emptiness is read under the same monitor as the swap above, and true means
                    // this was the package's last registered process.
                    synchronized (pkg.cache.supplier) {
                        removed = pkg.cache.set.isEmpty();
                    }

                    if (removed) {
                        pkg.state = new SettingsState(pkg);
                        Logger.debug(LocalizedText.RESET_APP_RECORD.getLocalizedText() + " " + pkg.getUniqueKey());
                        AppStateRegistry.pendingPackages.remove(pkg);
                        // The stream is removed from the map before closing, so a failed close is
                        // ignored and leaves no stale entry.
                        FileOutputStream stream = FreezeManager.fileStreams.remove(stateToClose);
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException iOException) {
                            }
                        }

                        // Mode 1 makes ReleaseTask drop the package from the priority lists rather
                        // than release its wake locks.
                        if (SharedHelpers.shouldComputeOom() && !pkg.isProtected()) {
                            Handlers.priorityHandler.post(new ReleaseTask(pkg, 1));
                        }
                    }
                } else {
                    Logger.debug(LocalizedText.CANNOT_FIND_PROCESS.getLocalizedText());
                }
            }
        }
    }

    public static void handleProcessRemoval(Object object) {
        int userId = XposedHelpers.getIntField(object, StringDecoder.decode(new byte[]{}, new byte[]{}));

        ApplicationInfo appInfo = (ApplicationInfo)XposedHelpers.getObjectField(object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        String packageName = appInfo.packageName;
        String processName = (String)XposedHelpers.getObjectField(object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!processName.startsWith(packageName)) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        AppInfoCache.findAppInfo(userId, packageName);
        int pid = XposedHelpers.getIntField(object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        XposedHelpers.getBooleanField(object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (Build.VERSION.SDK_INT > 30) {
            XposedHelpers.getObjectField(object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // Removal depends only on the pid and process name read above.
        removeProcess(pid, processName);
    }
}
