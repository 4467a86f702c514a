/*
 * Wraps a framework process record, read by reflection through Xposed, and tracks its freeze state
 * for the freezer. The constructor copies user, uid, package, process name, pid and persistence
 * flag from the raw record once. setState then moves curState between idle (zero or below) and a
 * positive key. Before switching, it thaws and unregisters the old key; a positive key is
 * registered in EntryCache.entries, and the package record is posted to TaskScheduler when it is
 * freezable. filterTargets uses curState and pid to pick matching FreezeEntry items from a list,
 * and equality rests on pid and process name only.
 */
package app.hook2;

import app.fragment.StringBuilderHelper;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.alibaba.fastjson2.SharedHelpers;

import de.robv.android.xposed.XposedHelpers;

import app.binder.freeze.FreezeEntry;
import app.process.hook.AppInfoCache;
import app.process.hook.EntryCache;
import process.FreezePolicy;
import app.process.hook.ZygoteProcessTracker;
import app.sched.TaskScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import nep.timeline.freezer.GlobalVars;

import strings.StringDecoder;

import app.text.StringBuilders;

import app.hook.support.AppUtils;

public final class AppRecord {
    /**
     * Grace period in seconds after GlobalVars.bootTime during which setState skips scheduling
     * unless boot freeze is enabled; e.g. bootTime 1000 and a current time of 1070 gives 70 ≤ 80,
     * which is still inside the window.
     */
    private static final long BOOTUP_FREEZE_SKIP_SECONDS = 80;
    /**
     * Starts at -1. Any value of zero or less counts as idle, and a positive value is the key
     * under which setState registers this record in EntryCache.entries.
     */
    public int curState;
    /**
     * Monitor that setState holds while it writes curState and clears stateChanging together.
     */
    public final Object stateLock;
    /**
     * Reset to false on every state change in setState; nothing in this class sets it to true.
     */
    public boolean stateChanging;
    public boolean markedFlag;
    public final ReentrantReadWriteLock rwLock;
    public Object rawAppRecord;
    public final int userId;
    public final ApplicationInfo appInfo;
    public final int appUid;
    public final String packageName;
    public final String processName;
    public final String fullName;
    /**
     * May be null when AppInfoCache has no entry at construction; getOrCreateRecord retries the
     * lookup.
     */
    public PackageRecord stateRecord;
    public final int pid;
    public final boolean persistent;
    /**
     * Both timestamps start at -1 and are not written elsewhere in this class.
     */
    public long lastFrozenTime;
    public long lastThawTime;
    public FreezePolicy policy;
    public final ProcessStateHolder processState;

    public final boolean isIdle() {
        return this.curState <= 0;
    }

    /**
     * Reads every identity field from the raw record once, so later changes on the framework side
     * are not reflected here; the field names come from StringDecoder.
     */
    public AppRecord(Object obj) {
        this.curState = -1;
        this.stateLock = new Object();
        this.stateChanging = false;
        this.markedFlag = false;
        this.rwLock = new ReentrantReadWriteLock();
        this.rawAppRecord = obj;
        this.userId = XposedHelpers.getIntField(this.rawAppRecord, StringDecoder.decode(new byte[0], new byte[0]));
        ApplicationInfo applicationInfo = (ApplicationInfo) XposedHelpers.getObjectField(this.rawAppRecord, StringDecoder.decode(new byte[0], new byte[0]));
        this.appInfo = applicationInfo;
        this.appUid = applicationInfo.uid;
        String str = applicationInfo.packageName;
        this.packageName = str;
        String str2 = (String) XposedHelpers.getObjectField(this.rawAppRecord, StringDecoder.decode(new byte[0], new byte[0]));
        this.processName = str2;
        // If the process name already begins with the package name it is used as is, e.g. package
        // "com.a" and process "com.a:push" give "com.a:push". Otherwise the package name, a
        // separator from StringDecoder and the process name are joined.
        this.fullName = !str2.startsWith(str) ? StringBuilders.of(str).append(StringDecoder.decode(new byte[0], new byte[0])).append(str2).toString() : str2;
        this.stateRecord = AppInfoCache.findAppInfo(this.userId, str);
        this.pid = XposedHelpers.getIntField(this.rawAppRecord, StringDecoder.decode(new byte[0], new byte[0]));
        this.persistent = XposedHelpers.getBooleanField(this.rawAppRecord, StringDecoder.decode(new byte[0], new byte[0]));
        this.lastFrozenTime = -1L;
        this.lastThawTime = -1L;
        this.policy = FreezePolicy.DEFAULT;
        // From API 31 onward the process state lives in an object held by a field of the record,
        // so that object is wrapped; on older releases the record itself is wrapped.
        if (Build.VERSION.SDK_INT > 30) {
            this.processState = new ProcessStateHolder(XposedHelpers.getObjectField(obj, StringDecoder.decode(new byte[0], new byte[0])));
        } else {
            this.processState = new ProcessStateHolder(obj);
        }
    }

    /**
     * Returns the cached package record and retries the AppInfoCache lookup only while it is still
     * null; the result can still be null.
     */
    public final PackageRecord getOrCreateRecord() {
        if (this.stateRecord == null) {
            this.stateRecord = AppInfoCache.findAppInfo(this.userId, this.packageName);
        }
        return this.stateRecord;
    }

    /**
     * Picks FreezeEntry items related to this process. It returns an empty list when the process
     * name is null or the record is idle, so callers always get a list back.
     */
    public final ArrayList filterTargets(List list) {
        ArrayList targets = new ArrayList();
        String processName = this.processName;
        if (processName != null && !isIdle()) {
            int state = this.curState;
            String packageName = this.packageName;
            boolean mainProcess = processName.equals(packageName);
            boolean noTotalFreeze = GlobalVars.globalSettings.disableForceTotalFreeze;
            for (FreezeEntry freezeEntry : (List<FreezeEntry>) list) {
                int entryUserId = freezeEntry.pid;
                // An entry is skipped if its pid equals curState, or if that pid is already a key
                // in EntryCache.entries and so belongs to a registered record.
                if (entryUserId != state && !EntryCache.entries.containsKey(Integer.valueOf(entryUserId))) {
                    int pid = this.pid;
                    int entryPid = freezeEntry.parentPid;
                    int entryParentId = freezeEntry.uid;
                    // with total freeze disabled both ids must match, otherwise one is enough
                    if (noTotalFreeze ? (entryPid != state || entryParentId != pid) : (entryPid != state && entryParentId != pid)) {
                        continue;
                    }
                    // Reached only when the match came through uid equal to this pid rather than
                    // parentPid equal to curState, so the label decides. A label without the
                    // package name is taken at once for the main process. A label naming the
                    // package but lacking the StringDecoder marker is dropped. Any other case,
                    // including a null label, falls through and is added.
                    if (entryPid != state) {
                        String label = freezeEntry.label;
                        if (label != null) {
                            if (!label.trim().contains(packageName.trim()) && mainProcess) {
                                targets.add(freezeEntry);
                                continue;
                            }
                            if (label.contains(packageName.trim()) && !label.contains(StringDecoder.decode(new byte[0], new byte[0]))) {
                                continue;
                            }
                        }
                    }
                    targets.add(freezeEntry);
                }
            }
        }
        return targets;
    }

    /**
     * Keyed like getCachedState but with fullName instead of processName, so the two strings
     * differ when the process name does not start with the package name.
     */
    public final String getDescription() {
        return AppUtils.appendIndex(this.userId, this.fullName);
    }

    /**
     * Looks up ZygoteProcessTracker.processes with the user id and the raw process name, combined
     * by AppUtils.appendIndex.
     */
    public final PackageInfoHolder getCachedState() {
        return ZygoteProcessTracker.processes.get(AppUtils.appendIndex(this.userId, this.processName));
    }

    /**
     * The holder field differs between API 31+ and older releases. The fetched value is wrapped
     * even if null, and BinderHolder.getBinder returns null for a null target.
     */
    public final BinderHolder getBinderHolder() {
        Object objectField;
        if (Build.VERSION.SDK_INT >= 31) {
            objectField = XposedHelpers.getObjectField(this.rawAppRecord, StringDecoder.decode(new byte[0], new byte[0]));
        } else {
            objectField = XposedHelpers.getObjectField(this.rawAppRecord, StringDecoder.decode(new byte[0], new byte[0]));
        }
        return new BinderHolder(objectField);
    }

    /**
     * Static helper for any framework object: API 31+ calls a no-argument method returning a boxed
     * Long, while older releases read a long field directly.
     */
    public static long readTimestamp(Object obj) {
        if (Build.VERSION.SDK_INT > 30) {
            return ((Long) XposedHelpers.callMethod(obj, StringDecoder.decode(new byte[0], new byte[0]), new Object[0])).longValue();
        }
        return XposedHelpers.getLongField(obj, StringDecoder.decode(new byte[0], new byte[0]));
    }

    /**
     * Synchronized on the instance, so concurrent calls apply one after another; repeating the
     * current state does nothing.
     */
    public final synchronized void setState(int state) {
        int previous = this.curState;
        if (previous == state) {
            return;
        }
        // Leaving a positive state always attempts a thaw first, and the finally block removes the
        // old key from EntryCache whatever the thaw outcome.
        if (previous > 0) {
            try {
                SharedHelpers.freezeController.processFreezer.thawProcess(this);
            } catch (Exception unused) {
                // ignored; the old entry is removed in every case
            } finally {
                EntryCache.entries.remove(Integer.valueOf(previous));
            }
        }
        synchronized (this.stateLock) {
            this.curState = state;
            this.stateChanging = false;
        }
        // Only positive states are registered and may be scheduled; a state of zero or below
        // leaves the record unregistered.
        if (state > 0) {
            EntryCache.entries.put(Integer.valueOf(state), this);
            boolean bootCompleted = true;
            // shortly after boot, scheduling is skipped unless boot freeze is enabled
            if (GlobalVars.bootTime != -1 && !GlobalVars.bootCompleted) {
                if (System.currentTimeMillis() / 1000 - GlobalVars.bootTime <= BOOTUP_FREEZE_SKIP_SECONDS) {
                    bootCompleted = false;
                }
                GlobalVars.bootCompleted = bootCompleted;
                if (!bootCompleted && !GlobalVars.globalSettings.bootFreeze) {
                    return;
                }
            }
            // Uses the field directly rather than getOrCreateRecord, so no lookup is retried here.
            // A null or non-freezable record is not posted; otherwise it is posted with a 3000 ms
            // delay.
            PackageRecord packageRecord = this.stateRecord;
            if (packageRecord != null && packageRecord.isFreezable()) {
                TaskScheduler.post(this.stateRecord, 3000L);
            }
        }
    }

    /**
     * Two records are equal when pid and process name match; state, user and all other fields are
     * ignored.
     */
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj instanceof AppRecord) {
            AppRecord appRecord = (AppRecord) obj;
            if (this.pid == appRecord.pid) {
                return Objects.equals(this.processName, appRecord.processName);
            }
            return false;
        }
        return false;
    }

    /**
     * Built from the same two fields as equals; e.g. pid 100 and a null process name give (100 +
     * 59) * 59 + 43 = 9424.
     */
    public final int hashCode() {
        return (((Integer.hashCode(this.pid) + 59) * 59) + (this.processName == null ? 43 : processName.hashCode()));
    }

    /**
     * Because this calls getOrCreateRecord, printing a record can fill stateRecord from
     * AppInfoCache as a side effect.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.rawAppRecord);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.appUid);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.pid);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.curState);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.processName);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.fullName);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.userId);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.appInfo);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.rwLock);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.stateLock);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.packageName);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(getOrCreateRecord());
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.persistent);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.processState);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.stateChanging);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.markedFlag);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.lastFrozenTime);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.lastThawTime);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.policy);
        return StringBuilderHelper.appendBytesResult(new byte[0], new byte[0], sb);
    }
}
