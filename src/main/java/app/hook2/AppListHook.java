/*
 * Builds lists of processes that may be frozen, and pushes a list of package names to the
 * device-idle controller held by DeepDozeManager. filterEntries gathers the AppRecords of one
 * PackageRecord (or, in compatible mode, of every package under its uid) and keeps those that pass
 * the ignore and white-process checks. refreshAppList sorts installed apps against the app
 * settings lists. It sends the remaining names plus IgnoreList.packages to the controller. The
 * constructor starts the config observer at once, and both methods do nothing useful until
 * contextSource is assigned.
 */
package app.hook2;

import app.fragment.StringBuilderHelper;

import app.binder.freeze.BinderFileObserver;
import hook.AlarmManagerHolder;
import app.process.hook.AppInfoCache;
import app.process.hook.ContextHolder;
import app.process.hook.DeepDozeManager;
import app.process.hook.ProcessRegistry;
import app.process.hook.ReflectedInstance;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson2.SharedHelpers;

import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import nep.timeline.freezer.GlobalVars;

import strings.StringDecoder;
import ignore.IgnoreList;
import modes.ProcessType;
import app.text.StringBuilders;

public final class AppListHook {
    /**
     * Compared and hashed in equals, hashCode and toString only; no other shown code reads it.
     */
    public PackageRecord currentEntry = null;
    /**
     * Gate for the whole class: while null, getContext returns null, filterEntries returns an
     * empty list and refreshAppList exits early.
     */
    public ContextHolder contextSource = null;
    public ReflectedInstance bridge = null;
    public AlarmManagerHolder alarmService = null;
    /**
     * Created with a back-reference to this hook and final, so it is never null on this instance.
     */
    public final BinderFileObserver configWatcher = new BinderFileObserver(this);

    /**
     * Watching begins here, before contextSource, bridge or alarmService are assigned, so the
     * observer may run while they are still null.
     */
    public AppListHook() {
        this.configWatcher.startWatching();
    }

    /**
     * Null-safe accessor; refreshAppList treats a null result as "nothing to do".
     */
    public final Context getContext() {
        ContextHolder contextHolder = this.contextSource;
        if (contextHolder == null) {
            return null;
        }
        return contextHolder.getContext();
    }

    /**
     * Always returns a new list, never null; it is empty when no context source is set or the
     * entry is not freezable. force only skips the white-process check, while the package ignore
     * checks still apply.
     */
    public final ArrayList filterEntries(PackageRecord entry, boolean force) {
        ArrayList arrayList = new ArrayList();
        if (this.contextSource == null) {
            return arrayList;
        }
        if (!entry.isFreezable()) {
            return arrayList;
        }
        Object pending = ProcessRegistry.pendingTarget;
        Set processes;
        // Merging into a LinkedHashSet collapses AppRecords shared by packages of the same uid and
        // keeps first-seen order; e.g. process sets {a} and {a, b} give {a, b}.
        if (GlobalVars.globalSettings.compatibleMode) {
            processes = new LinkedHashSet<>();
            ArrayList records = AppInfoCache.getUidPackages(entry.uid);
            // A null lookup leaves the set empty, so the method returns an empty list.
            if (records != null) {
                for (PackageRecord record : (ArrayList<PackageRecord>) records) {
                    processes.addAll(record.cache.set);
                }
            }
        } else {
            // The entry's own set is used as is and may be null, which the check below covers.
            processes = entry.cache.set;
        }
        if (processes != null && !processes.isEmpty()) {
            for (AppRecord appRecord : (Set<AppRecord>) processes) {
                // contextSource is read again for each record; if it is null, the record is
                // dropped.
                ContextHolder contextHolder = this.contextSource;
                boolean eligible = false;
                if (contextHolder != null) {
                    int userId = appRecord.userId;
                    String packageName = appRecord.packageName;
                    // A record needs a non-null package name that fails both ignore lookups before
                    // it can be kept.
                    if (packageName != null && !IgnoreList.isIgnored(packageName) && !IgnoreList.packages.contains(packageName)) {
                        eligible = true;
                        // Without force, a record whose user id and process name are white-listed
                        // is dropped even though its package passed.
                        if (!force) {
                            eligible = !StringDecoder.isWhiteProcess(userId, appRecord.processName);
                        }
                    }
                }
                if (eligible) {
                    arrayList.add(appRecord);
                }
            }
        }
        return arrayList;
    }

    /**
     * Runs only when the idle controller exists, a context is available and the
     * battery-optimisation control mode is not DEFAULT. Every early return leaves the controller
     * untouched.
     */
    public final void refreshAppList() {
        Context context = getContext();
        if (DeepDozeManager.idleController != null && context != null && SharedHelpers.getBatteryOptControlMode() != ProcessType.DEFAULT) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return;
            }
            // An empty result returns before IgnoreList.packages is sent.
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.GET_SIGNING_CERTIFICATES);
            if (installedPackages.isEmpty()) {
                return;
            }
            ArrayList arrayList = new ArrayList();
            for (PackageInfo packageInfo : installedPackages) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // Skips entries without ApplicationInfo and those whose uid is below
                // Process.FIRST_APPLICATION_UID, so only app uids are considered.
                if (applicationInfo == null || applicationInfo.uid < android.os.Process.FIRST_APPLICATION_UID) {
                    continue;
                }
                String packageName = packageInfo.packageName;
                boolean z;
                // z starts true only in debug mode, and only for a package whose key is in
                // idleApps.
                if (!GlobalVars.globalSettings.debugMode) {
                    z = false;
                } else {
                    z = GlobalVars.appSettings.idleApps.contains(StringBuilders.of(packageName)
                            .append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString());
                }
                // Apps on none of the lists flip z
                if (!GlobalVars.appSettings.whiteProcessList.contains(StringBuilders.of(packageName)
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString())
                        && !GlobalVars.appSettings.whiteApps.contains(StringBuilders.of(packageName)
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString())
                        && !GlobalVars.appSettings.blackSystemApps.contains(StringBuilders.of(packageName)
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString())) {
                    // z ends true when exactly one condition holds: debug-idle membership, or
                    // absence from all three lists. E.g. debug off and on no list gives true;
                    // debug on, in idleApps and on no list gives false.
                    z ^= true;
                }
                // A package with z set gets its own controller call and is kept out of the list.
                // In mode TWO, or when z is false, it is listed instead.
                if (z && SharedHelpers.getBatteryOptControlMode() != ProcessType.TWO) {
                    // The controller is checked again before the reflective call; if it is gone,
                    // the package is skipped, not listed.
                    if (DeepDozeManager.idleController == null) {
                        continue;
                    }
                    ((Boolean) XposedHelpers.callMethod(DeepDozeManager.idleController,
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            new Object[]{packageName})).getClass();
                    continue;
                }
                arrayList.add(packageName);
            }
            // Ignored packages are appended whatever their classification, after all installed
            // ones.
            arrayList.addAll(IgnoreList.packages);
            if (DeepDozeManager.idleController != null) {
                // Below API 30 the controller method is called once per name; from API 30 one call
                // receives the whole list.
                if (Build.VERSION.SDK_INT < 30) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        Object[] args = {(String) it.next()};
                        XposedHelpers.callMethod(DeepDozeManager.idleController,
                                StringDecoder.decode(new byte[]{}, new byte[]{}), args);
                    }
                } else {
                    XposedHelpers.callMethod(DeepDozeManager.idleController,
                            StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[]{arrayList});
                }
            }
        }
    }

    /**
     * Null-safe, field-by-field comparison of all five fields, in the same order as hashCode, so
     * equal instances hash alike.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AppListHook)) {
            return false;
        }
        AppListHook appListHook = (AppListHook) o;
        appListHook.getClass();
        PackageRecord packageRecord = this.currentEntry;
        PackageRecord packageRecord2 = appListHook.currentEntry;
        if (packageRecord != null ? packageRecord.equals(packageRecord2) : packageRecord2 == null) {
            BinderFileObserver binderFileObserver = this.configWatcher;
            BinderFileObserver binderFileObserver2 = appListHook.configWatcher;
            if (binderFileObserver != null ? binderFileObserver.equals(binderFileObserver2) : binderFileObserver2 == null) {
                ContextHolder contextHolder = this.contextSource;
                ContextHolder contextHolder2 = appListHook.contextSource;
                if (contextHolder != null ? contextHolder.equals(contextHolder2) : contextHolder2 == null) {
                    ReflectedInstance reflectedInstance = this.bridge;
                    ReflectedInstance reflectedInstance2 = appListHook.bridge;
                    if (reflectedInstance != null ? reflectedInstance.equals(reflectedInstance2) : reflectedInstance2 == null) {
                        AlarmManagerHolder hookOptions = this.alarmService;
                        AlarmManagerHolder hookOptions2 = appListHook.alarmService;
                        if (hookOptions == null) {
                            if (hookOptions2 == null) {
                                return true;
                            }
                            return false;
                        } else if (hookOptions.equals(hookOptions2)) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        PackageRecord packageRecord = this.currentEntry;
        // Each field adds its hash, or 43 when null, to a running total multiplied by 59; a null
        // currentEntry makes this first term (43 + 59) * 59 = 6018.
        int hashCode = ((packageRecord == null ? 43 : packageRecord.hashCode()) + 59) * 59;
        BinderFileObserver binderFileObserver = this.configWatcher;
        int hashCode2 = (hashCode + (binderFileObserver == null ? 43 : binderFileObserver.hashCode())) * 59;
        ContextHolder contextHolder = this.contextSource;
        int hashCode3 = (hashCode2 + (contextHolder == null ? 43 : contextHolder.hashCode())) * 59;
        ReflectedInstance reflectedInstance = this.bridge;
        int hashCode4 = (hashCode3 + (reflectedInstance == null ? 43 : reflectedInstance.hashCode())) * 59;
        AlarmManagerHolder hookOptions = this.alarmService;
        return hashCode4 + (hookOptions == null ? 43 : hookOptions.hashCode());
    }

    /**
     * Prints each of the five fields behind its own label, and the helper adds the closing part.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder()
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(this.currentEntry)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(this.configWatcher)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(this.contextSource)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(this.bridge)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .append(this.alarmService);
        return StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, builder);
    }
}
