/*
 * Runs one of three jobs, chosen by an integer type. Type 0 builds the activity's app list. It
 * walks each user profile, loads installed packages from one of three sources, and filters them by
 * enabled state, uid, ignore lists, scope index and search query. For each package left, it fills
 * an AppInfo with its membership in every per-app setting collection, looked up by a key built
 * from the user id and the package name. The sorted result is copied into the activity's shared
 * appList, and a type 2 task is posted to the main handler so the adapter refresh runs on the UI
 * thread. Type 1 checks two fetched version strings and may show a message, start an intent and
 * close the activity.
 */
package app.applist;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;

import de.robv.android.xposed.XposedHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.MainActivity;
import nep.timeline.freezer.R;
import nep.timeline.freezer.binders.PackageInterface;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

import app.binder.freeze.TaskExecutor;
import common.VersionParser;
import strings.StringDecoder;
import ignore.IgnoreList;
import app.log.Logger;
import app.info.AppInfo;
import app.service.LogService;
import app.service.PackageService;
import app.sort.FlagSelector;
import app.sort.PackageCheckFunction;
import app.sort.StringConverter;
import app.sort.UrlFetcher;
import app.hook.TaskRunnable;
import app.hook.support.AppUtils;

/**
 * Runnable whose job is fixed by taskType at construction; the list-building branch re-posts this
 * same class with type 2 to get back onto the main thread.
 */
public final class AppTask implements Runnable {
    /**
     * Selects the branch in run(): 0 builds the list, 1 runs the version check, and any other
     * value refreshes the adapter.
     */
    public final int taskType;
    /**
     * Activity whose fields (scopeIndex, pendingQuery, appList, appAdapter, mainHandler) are read
     * or written by the branches.
     */
    public final MainActivity activity;

    public AppTask(MainActivity activity, int taskType) {
        this.taskType = taskType;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                final MainActivity listActivity = activity;

                // Scope and search text are read once here, so the whole scan filters against the
                // same values.
                final int scopeIndex = listActivity.scopeIndex;
                final String query = listActivity.pendingQuery;

                // Each setting collection is read into a local once; every lookup below uses the
                // per-user key from AppUtils.appendIndex rather than the bare package name.
                final ApplicationSettings appConfig = GlobalVars.appSettings;

                final Set<String> blackSystemApps = appConfig.blackSystemApps;
                final Set<String> whiteApps = appConfig.whiteApps;
                final Map<String, Integer> foregroundCheckApps = appConfig.foregroundCheckApps;
                final Set<String> absoluteApps = appConfig.absoluteApps;
                final Set<String> socketApps = appConfig.socketApps;
                final Set<String> netReceiveApps = appConfig.netReceiveApps;
                final Set<String> networkCheckApps = appConfig.networkCheckApps;
                final Set<String> idleApps = appConfig.idleApps;
                final Collection<String> killProcessList = appConfig.killProcessList;
                final Collection<String> whiteProcessList = appConfig.whiteProcessList;
                final Set<String> intervalUnfreezeApps = appConfig.intervalUnfreezeApps;
                final Map<String, Integer> backgroundPlayCheckApps = appConfig.backgroundPlayCheckApps;
                final Set<String> backgroundIntentApps = appConfig.backgroundIntentApps;
                final Set<String> notificationKeepApps = appConfig.notificationKeepApps;
                final Map<String, Integer> locationCheckApps = appConfig.locationCheckApps;
                final Set<String> ignoreRecordingApps = appConfig.ignoreRecordingApps;
                final Set<String> bluetoothCheckApps = appConfig.bluetoothCheckApps;
                final Set<String> ignoreBinderApps = appConfig.ignoreBinderApps;
                final Set<String> binderFreezeApps = appConfig.binderFreezeApps;
                final Map<String, Integer> oomPriorityApps = appConfig.oomPriorityApps;

                // Process list entries grouped per app, used for the per-app counts below
                final Map killProcessGroups = (Map) killProcessList.stream()
                        .collect(Collectors.groupingBy(new com.alibaba.fastjson2.KeyFunction(20)));
                // Grouped like the kill list but with its own key function; each group's size
                // becomes whiteProcessCount.
                final Map whiteProcessGroups = (Map) whiteProcessList.stream()
                        .collect(Collectors.groupingBy(new com.alibaba.fastjson2.KeyFunction(22)));

                List<AppInfo> appInfos = new ArrayList<>();
                PackageManager packageManager = listActivity.getPackageManager();
                // The service name is decoded at runtime and the result is cast to UserManager,
                // whose profile list drives the loop below.
                UserManager userManager = (UserManager) listActivity.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));

                Iterator<UserHandle> userHandles = userManager.getUserProfiles().iterator();
                // One pass per user profile; the exit path sits inside the loop, so sorting
                // happens only after the last profile has been scanned.
                while (true) {
                    if (!userHandles.hasNext()) {
                        // An empty list is left unsorted; otherwise it is replaced by a new sorted
                        // list.
                        if (!appInfos.isEmpty()) {
                            GlobalSettings globalSettings = GlobalVars.globalSettings;
                            // The three global flags are captured before the comparator is built,
                            // so the FlagSelector keys use fixed values for the whole sort.
                            boolean isAbsoluteFreeze = globalSettings.absoluteFreeze;
                            boolean isBinderFreeze = globalSettings.binderFreeze;
                            boolean isBackgroundIntent = globalSettings.backgroundIntent;
                            // Each thenComparing key only breaks ties left by the keys before it,
                            // and the whole chain is reversed below, so every key ends up ordering
                            // from high to low.
                            Comparator comparator = Comparator.comparing(new com.alibaba.fastjson2.KeyFunction(23))
                                    .thenComparing(new PackageCheckFunction(listActivity, 1))
                                    .thenComparing(new PackageCheckFunction(listActivity, 0))
                                    .thenComparing(new StringConverter(2))
                                    .thenComparing(new StringConverter(3))
                                    .thenComparing(new StringConverter(4))
                                    .thenComparing(new StringConverter(5))
                                    .thenComparing(new StringConverter(6))
                                    .thenComparing(new StringConverter(7))
                                    .thenComparing(new StringConverter(8))
                                    .thenComparing(new StringConverter(9))
                                    .thenComparing(new com.alibaba.fastjson2.KeyFunction(21))
                                    .thenComparing(new com.alibaba.fastjson2.KeyFunction(23))
                                    .thenComparing(new com.alibaba.fastjson2.KeyFunction(24))
                                    .thenComparing(new com.alibaba.fastjson2.KeyFunction(25))
                                    .thenComparing(new com.alibaba.fastjson2.KeyFunction(26))
                                    .thenComparing(new com.alibaba.fastjson2.KeyFunction(27))
                                    .thenComparing(new com.alibaba.fastjson2.KeyFunction(28))
                                    .thenComparing(new FlagSelector(0, isAbsoluteFreeze))
                                    .thenComparing(new FlagSelector(1, isBinderFreeze))
                                    .thenComparing(new FlagSelector(2, isBackgroundIntent))
                                    .thenComparing(new com.alibaba.fastjson2.KeyFunction(29));
                            // Stream sorting of an ordered list is stable, so apps equal on every
                            // key keep the order they were collected in: profile order first, then
                            // the source's package order.
                            appInfos = (List<AppInfo>) appInfos.stream()
                                    .sorted(comparator.reversed())
                                    .collect(Collectors.toList());
                        }

                        // Leaves the profile loop; execution continues at the copy into appList.
                        break;
                    }

                    // This value is used three ways: as the user id for the package query, in the
                    // per-app key, and as AppInfo.userId.
                    int appUserId = userHandles.next().hashCode();
                    DeviceMode mode = GlobalVars.deviceMode;

                    // In restricted mode only the current user's apps are listed
                    if (mode == DeviceMode.RESTRICTED && appUserId != android.os.Process.myUid() / 100000) {
                        continue;
                    }

                    List<PackageInfo> packageInfoList = null;

                    // Sources in priority order: a reflective call when running inside the system
                    // server, then the package proxy if one is obtained, then the plain
                    // PackageManager. All three request the same signing-certificate and meta-data
                    // flags.
                    try {
                        if (AppUtils.isSystemServer()) {
                            packageInfoList = (List<PackageInfo>) XposedHelpers.callMethod(packageManager, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[]{PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_META_DATA, appUserId});
                        } else if (mode == DeviceMode.RESTRICTED && appUserId != android.os.Process.myUid() / 100000) {
                            packageInfoList = null;
                        } else {
                            PackageInterface packageInterface = PackageService.obtainProxy();
                            if (packageInterface != null) {
                                packageInfoList = packageInterface.getInstalledPackagesAsUser(PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_META_DATA, appUserId).list;
                            } else if (appUserId == android.os.Process.myUid() / 100000) {
                                packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_META_DATA);
                            }
                        }
                    } catch (Throwable throwable) {
                        // A failure is logged locally inside the system server and through the log
                        // service proxy elsewhere. The assignment never completes, so
                        // packageInfoList stays null and the profile is skipped.
                        if (AppUtils.isSystemServer()) {
                            Logger.error(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            TaskExecutor.logStackTrace(throwable);
                        } else {
                            try {
                                LogService.obtainProxy().e(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                // A RemoteException while reporting is dropped, so the scan still
                                // moves on to the next profile.
                                TaskExecutor.logStackTraceRemote(throwable);
                            } catch (RemoteException ignored) {
                            }
                        }
                    }

                    // Null means no source applied or the query failed, so this profile adds
                    // nothing.
                    if (packageInfoList == null) {
                        continue;
                    }

                    for (PackageInfo packageInfo : packageInfoList) {
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;

                        // Disabled packages are dropped. When ignoreXposedModule is on, packages
                        // for which AppUtils.hasMetaDataKey is true are dropped too; && binds
                        // tighter than ||, so that test runs only when the setting is on.
                        if (!applicationInfo.enabled || GlobalVars.globalSettings.ignoreXposedModule && AppUtils.hasMetaDataKey(applicationInfo))
                            continue;

                        // Uids below FIRST_APPLICATION_UID (10000) are system uids, so those
                        // packages never reach the list.
                        if (applicationInfo.uid < android.os.Process.FIRST_APPLICATION_UID) continue;

                        String packageName = packageInfo.packageName;

                        // Two ignore checks: an exact match against excludedPackages, then the
                        // IgnoreList.isIgnored test.
                        if (IgnoreList.excludedPackages.contains(packageName)) continue;

                        if (IgnoreList.isIgnored(packageName)) continue;

                        // isSystem is whatever AppUtils.shouldHook returns. Scope 1 keeps packages
                        // where it is false, scope 2 those where it is true, and any other scope
                        // keeps both.
                        boolean isSystem = AppUtils.shouldHook(listActivity, packageInfo);
                        if (scopeIndex == 1 && isSystem) {
                            continue;
                        }

                        if (scopeIndex == 2 && !isSystem) {
                            continue;
                        }

                        // The label is trimmed, so surrounding spaces affect neither the search
                        // match nor the stored label.
                        String label = applicationInfo.loadLabel(packageManager).toString().trim();

                        // Case-insensitive substring match on the label only; a null or empty
                        // query keeps every package. Example: query "Cam" matches label "Camera",
                        // since both are lowercased before contains.
                        if (query != null && !query.isEmpty() && !label.toLowerCase().contains(query.toLowerCase())) {
                            continue;
                        }

                        // The icon is loaded only after every filter has passed, so dropped
                        // packages never load one.
                        Drawable icon = applicationInfo.loadIcon(packageManager);

                        // Every setting lookup below uses this key, built from the user id and the
                        // package name.
                        String key = AppUtils.appendIndex(appUserId, packageName);

                        boolean isWhiteApp = whiteApps.contains(key);
                        boolean isBlackSystemApp = blackSystemApps.contains(key);
                        boolean isAbsoluteApp = absoluteApps.contains(key);
                        boolean isSocketApp = socketApps.contains(key);
                        boolean isNetReceiveApp = netReceiveApps.contains(key);
                        boolean isNetworkCheckApp = networkCheckApps.contains(key);
                        boolean isIdleApp = idleApps.contains(key);
                        boolean isIntervalUnfreezeApp = intervalUnfreezeApps.contains(key);
                        boolean isBinderFreezeApp = binderFreezeApps.contains(key);
                        boolean isBackgroundIntentApp = backgroundIntentApps.contains(key);
                        boolean isNotificationKeepApp = notificationKeepApps.contains(key);
                        boolean isIgnoreRecordingApp = ignoreRecordingApps.contains(key);
                        boolean isBluetoothCheckApp = bluetoothCheckApps.contains(key);
                        boolean isIgnoreBinderApp = ignoreBinderApps.contains(key);

                        // Defaults to 0 both when the key is absent and when it maps to null, so
                        // unboxing never sees null.
                        int oomPriority = 0;
                        if (oomPriorityApps.containsKey(key)) {
                            Integer value = oomPriorityApps.get(key);
                            oomPriority = value == null ? 0 : value;
                        }

                        // Same default-to-0 rule as oomPriority.
                        int foregroundCheck = 0;
                        if (foregroundCheckApps.containsKey(key)) {
                            Integer value = foregroundCheckApps.get(key);
                            foregroundCheck = value == null ? 0 : value;
                        }

                        // Same default-to-0 rule as oomPriority.
                        int locationCheck = 0;
                        if (locationCheckApps.containsKey(key)) {
                            Integer value = locationCheckApps.get(key);
                            locationCheck = value == null ? 0 : value;
                        }

                        // Same default-to-0 rule as oomPriority.
                        int backgroundPlayCheck = 0;
                        if (backgroundPlayCheckApps.containsKey(key)) {
                            Integer value = backgroundPlayCheckApps.get(key);
                            backgroundPlayCheck = value == null ? 0 : value;
                        }

                        // For a key with no group, computeIfAbsent stores the list made by the
                        // StringConverter mapping function and its size is used. The group maps
                        // are local to this run, so those insertions do not outlive it.
                        int killProcessCount = ((List) killProcessGroups.computeIfAbsent(key, new StringConverter(0))).size();
                        int whiteProcessCount = ((List) whiteProcessGroups.computeIfAbsent(key, new StringConverter(1))).size();

                        // Each entry holds copies of the looked-up flags and counts, so later
                        // changes to the settings collections only show after the list is rebuilt.
                        AppInfo appInfo = new AppInfo();
                        appInfo.label = label;
                        appInfo.packageName = packageName;
                        appInfo.userId = appUserId;
                        appInfo.icon = icon;
                        appInfo.packageInfo = packageInfo;
                        appInfo.oomPriority = oomPriority;
                        appInfo.isWhiteApp = isWhiteApp;
                        appInfo.isBlackSystemApp = isBlackSystemApp;
                        appInfo.foregroundCheck = foregroundCheck;
                        appInfo.isAbsoluteApp = isAbsoluteApp;
                        appInfo.isIntervalUnfreezeApp = isIntervalUnfreezeApp;
                        appInfo.isBinderFreezeApp = isBinderFreezeApp;
                        appInfo.backgroundPlayCheck = backgroundPlayCheck;
                        appInfo.isBackgroundIntentApp = isBackgroundIntentApp;
                        appInfo.isNotificationKeepApp = isNotificationKeepApp;
                        appInfo.locationCheck = locationCheck;
                        appInfo.isIgnoreRecordingApp = isIgnoreRecordingApp;
                        appInfo.isBluetoothCheckApp = isBluetoothCheckApp;
                        appInfo.isIgnoreBinderApp = isIgnoreBinderApp;
                        appInfo.isSocketApp = isSocketApp;
                        appInfo.isNetReceiveApp = isNetReceiveApp;
                        appInfo.isNetworkCheckApp = isNetworkCheckApp;
                        appInfo.isIdleApp = isIdleApp;
                        appInfo.killProcessCount = killProcessCount;
                        appInfo.whiteProcessCount = whiteProcessCount;

                        appInfos.add(appInfo);
                    }
                }

                // The shared list is refilled in place rather than reassigned, because the default
                // branch synchronizes on this same object.
                listActivity.appList.clear();
                listActivity.appList.addAll(appInfos);
                // Adapter work belongs on the main thread, so the refresh is posted as a new
                // AppTask of type 2, which falls into the default branch.
                listActivity.mainHandler.post(new AppTask(listActivity, 2));

                break;

            case 1:
                MainActivity updateActivity = activity;

                // Both strings are fetched before any parsing, so an IOException from either fetch
                // abandons the check with no message.
                try {
                    DeviceMode mode = GlobalVars.deviceMode;
                    // Each location is assembled from decoded parts, and the middle part depends
                    // on whether the device mode is RESTRICTED.
                    String latestVersion = UrlFetcher.fetch(StringDecoder.decode(new byte[]{}, new byte[]{})
                            + (mode == DeviceMode.RESTRICTED
                            ? StringDecoder.decode(new byte[]{}, new byte[]{})
                            : StringDecoder.decode(new byte[]{}, new byte[]{}))
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String requiredVersion = UrlFetcher.fetch(StringDecoder.decode(new byte[]{}, new byte[]{})
                            + (mode == DeviceMode.RESTRICTED
                            ? StringDecoder.decode(new byte[]{}, new byte[]{})
                            : StringDecoder.decode(new byte[]{}, new byte[]{}))
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));

                    // A blank result skips the check. Otherwise the parsed value must exceed 26 to
                    // post a type 4 TaskRunnable whose message ends in that number; for example, a
                    // parse result of 27 appends "27".
                    if (!latestVersion.trim().isEmpty()) {
                        int latest = VersionParser.parse(latestVersion);
                        if (latest > 26) {
                            String message = updateActivity.getResources().getString(R.string.found_new_version_latest_version)
                                    + latest;
                            updateActivity.mainHandler.post(new TaskRunnable(updateActivity, 4, message));

                            // The second value is used only after the first has passed. When it
                            // also parses above 26, the activity starts an intent with a decoded
                            // action and a link chosen by device mode (FULL, RESTRICTED, or any
                            // other), then finishes itself.
                            if (!requiredVersion.trim().isEmpty() && VersionParser.parse(requiredVersion) > 26) {
                                String url = mode == DeviceMode.FULL
                                        ? StringDecoder.decode(new byte[]{}, new byte[]{})
                                        : mode == DeviceMode.RESTRICTED
                                        ? StringDecoder.decode(new byte[]{}, new byte[]{})
                                        : StringDecoder.decode(new byte[]{}, new byte[]{});
                                updateActivity.startActivity(new Intent()
                                        .setAction(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                        .setData(Uri.parse(url)));
                                updateActivity.finish();
                            }
                        }
                    }
                } catch (IOException ignored) {
                }

                break;

            default:
                MainActivity refreshActivity = activity;

                // The adapter is notified while holding appList's monitor, so other code that
                // synchronizes on appList cannot change it during the notify.
                synchronized (refreshActivity.appList) {
                    refreshActivity.appAdapter.notifyDataSetChanged();
                }

                break;
        }
    }
}
