/*
 * Caches package records per user and per uid, filling both caches lazily through the package
 * manager of the context held by StringDecoder.appListHook. findAppInfo fills appInfos one package
 * at a time. loadUidPackages resolves a uid's package names and feeds each one through
 * findAppInfo, then stores the result in uidPackages. getUidPackages is the uid entry point and
 * returns copies. findAppInfo and getUidPackages return null while GlobalVars reports the feature
 * disabled. The static synchronized loaders share the class monitor with the per-user map creation
 * in findAppInfo.
 */
package app.process.hook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import app.binder.freeze.TaskExecutor;
import app.hook2.PackageRecord;
import app.hook2.ObjectSupplier;
import app.sort.CopyOnWriteSet;
import app.sort.LockedMap;

import de.robv.android.xposed.XposedHelpers;

import hook.HookProfile;

import java.util.ArrayList;
import java.util.HashSet;

import nep.timeline.freezer.GlobalVars;

import strings.StringDecoder;

public abstract class AppInfoCache {
    public static final LockedMap<Integer, LockedMap<String, PackageRecord>> appInfos = new LockedMap<>(1024);
    public static final LockedMap<Integer, CopyOnWriteSet<PackageRecord>> uidPackages = new LockedMap<>(1024);

    /**
     * Returns the cached record, and on a miss loads it only once StringDecoder.isReady() holds. A
     * failed load caches nothing, so the next call tries again. Errors are logged unless
     * HookProfile.booting is set, and they yield null.
     */
    public static PackageRecord findAppInfo(int userId, String packageName) {
        if ((packageName != null)
                && !packageName.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
            if (GlobalVars.isEnabled()) {
                try {
                    if (!appInfos.containsKey(userId)) {
                        // The check is repeated under the lock so that two threads cannot each
                        // install a fresh per-user map and lose the records put into the other
                        // one.
                        synchronized (AppInfoCache.class) {
                            if (!appInfos.containsKey(userId))
                                appInfos.put(userId, new LockedMap<>());
                        }
                    }
                    LockedMap<String, PackageRecord> packageInfos = appInfos.get(userId);
                    if (packageInfos != null) {
                        if (!packageInfos.containsKey(packageName) && StringDecoder.isReady())
                            loadAppInfo(packageInfos, userId, packageName);
                        return packageInfos.get(packageName);
                    }
                } catch (Throwable e) {
                    if (!HookProfile.booting)
                        TaskExecutor.logStackTrace(e);
                }
            }
            return null;
        } else
            return null;
    }

    /**
     * Merges every user's cached records into a new set. It does not check GlobalVars or load
     * anything; it only reads what earlier lookups have cached.
     */
    public static HashSet<PackageRecord> getAllAppInfos() {
        HashSet<PackageRecord> all = new HashSet<>();
        for (LockedMap<String, PackageRecord> infos : appInfos.values())
            all.addAll(infos.values());
        return all;
    }

    public static ArrayList<PackageRecord> getUidPackages(int uid) {
        if (!GlobalVars.isEnabled())
            return null;
        else {
            // Maps the uid through ProcessRegistry.uidToAppUid when an entry exists, so the load
            // and the cache key both use the translated uid.
            Integer translatedUid = ProcessRegistry.uidToAppUid.get(uid);
            if (translatedUid == null)
                translatedUid = uid;
            try {
                loadUidPackages(translatedUid);
                CopyOnWriteSet<PackageRecord> records = uidPackages.get(translatedUid);
                // A uid cached as having no records gives an empty list, unlike the null returned
                // when disabled or on error. Non-empty results are copied, so callers can change
                // the list without touching the cache.
                if (records == null)
                    return new ArrayList<>();
                else
                    return new ArrayList<>(records.set);
            } catch (Throwable e) {
                if (!HookProfile.booting)
                    TaskExecutor.logStackTrace(e);
                return null;
            }
        }
    }

    public static synchronized void loadAppInfo(LockedMap<String, PackageRecord> packageInfos, int userId,
            String packageName) {
        ContextHolder holder = StringDecoder.appListHook.contextSource;
        ApplicationInfo info = null;
        try {
            info = (ApplicationInfo) XposedHelpers.callMethod(holder.getContext().getPackageManager(),
                    StringDecoder.decode(new byte[] {}, new byte[] {}),
                    packageName, 134217856, userId);
        } catch (Throwable e) {}
        // A failed or empty lookup stores nothing and leaves the package uncached, so a later
        // findAppInfo retries it.
        if (info != null)
            packageInfos.put(packageName, new PackageRecord(userId, packageName, info));
    }

    public static synchronized void loadUidPackages(int uid) {
        if (uidPackages.containsKey(uid))
            return;
        else if (uid == Process.SYSTEM_UID) {
            uidPackages.put(uid, null);
            return;
        }

        String[] packages = null;
        Context context = StringDecoder.appListHook.contextSource.getContext();
        if (context != null)
            packages = context.getPackageManager().getPackagesForUid(uid);

        if ((packages != null) && (packages.length != 0)) {
            CopyOnWriteSet<PackageRecord> records = new CopyOnWriteSet<>(new ObjectSupplier(0));
            for (String name : packages) {
                String separator = StringDecoder.decode(new byte[] {}, new byte[] {});
                // uid / 100000 is the Android user id; for example, uid 1010123 gives user 10. The
                // package name is cut at the first match of the decoded separator, and only the
                // part before it is looked up.
                PackageRecord record = findAppInfo(uid / 100000, name.split(separator)[0]);
                records.add(record);
            }

            uidPackages.put(uid, records);
        } else
            uidPackages.put(uid, null); // Prevent frequent try of non-app or unknown uid
    }
}
