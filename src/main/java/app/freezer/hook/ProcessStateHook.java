/*
 * Turns intercepted Android framework calls into freeze-controller actions, with one instance per
 * hooked method and the `position` field choosing its branch in onBefore or onAfter. Events
 * covered include broadcasts, service binds and starts, pending intents, binder and socket
 * traffic, process signals, notifications, media playback, content-provider requests and
 * trim-memory calls. Each event is resolved to PackageRecord or AppRecord entries through
 * AppInfoCache, EntryCache, ProcessRegistry or AppStateRegistry. The handler then either unfreezes
 * through the controller reached via `target`, or posts a task to one of the Handlers threads. In
 * compatible mode most handlers act on every package registered under the event's uid instead of a
 * single package resolved by user and name.
 */
package app.freezer.hook;

import app.fragment.StringBuilderHelper;

import app.hook.TaskRunnable;

import app.freezer.dispatch.TaskDispatcher;

import app.hooks.system.FeatureHook;

import app.hook2.AppListHook;
import app.hook2.AppRecord;
import app.hook2.NotificationHolder;
import app.hook2.PackageRecord;
import records.SocketParcel;

import app.monitor.MediaStateHandler;

import app.event.ListenerRegistry;
import app.event.FreezeListeners;

import app.hook.base.HookBase;
import app.hook.base.SafeMethodHook;

import app.hook5.HookParams;
import app.hook5.ReflectHook;

import app.log.Logger;
import app.log.LocalizedText;

import app.threads.Handlers;

import app.binder.freeze.BroadcastDispatcher;
import app.binder.freeze.StartReason;
import app.binder.freeze.FreezeSwitchAction;
import app.binder.freeze.TaskExecutor;
import app.binder.freeze.HookResults;

import app.broadcast.ModuleHookSpec;

import app.task.EnableTask;
import app.task.DisableTask;

import app.update.NotificationDismissedTask;
import app.update.AddKeyTask;
import app.update.NotificationRemovedTask;
import app.update.KeyUpdateTask;

import app.process.hook.AppStateRegistry;
import app.process.hook.ReflectedInstance;
import app.process.hook.EntryCache;
import app.process.hook.ProcessRegistry;
import app.process.hook.DeepDozeManager;
import app.process.hook.AppInfoCache;
import app.process.hook.HookState;

import app.freezer.AppOpsChecker;

import hooks.version.VersionHook;

import sockets.LocationListenerTask;

import modes.ProcessMode;
import modes.ProcessType;
import app.config.ReleaseChannel;

import com.alibaba.fastjson2.SharedHelpers;

import strings.StringDecoder;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import nep.timeline.freezer.GlobalVars;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

public final class ProcessStateHook extends SafeMethodHook {
    /**
     * Picks the branch: 0, 12, 13 and 23 run in onAfter; 1–11, 14–22 and 24–29 run in onBefore.
     * Any other value makes both callbacks return without doing anything.
     */
    public final int position;
    /**
     * The owning hook. Each branch casts it to the subclass it expects (ModuleHookSpec,
     * FeatureHook, ReflectHook or VersionHook) to reach its controller or state. A position paired
     * with the wrong target type fails with ClassCastException when the hooked method runs.
     */
    public final HookBase target;

    public ProcessStateHook(HookBase target, int position) {
        this.position = position;
        this.target = target;
    }

    /**
     * Handles a click on a notification: args[0] is its key. The key is resolved through a
     * reflected lookup on a field of HookState.settings, and the owning package or packages are
     * unfreezed with the NOTIFICATION_CLICK reason.
     */
    private void handleContentProviderClick(XC_MethodHook.MethodHookParam param) {
        NotificationHolder notificationHolder;
        String notificationKey = (String) param.args[0];
        if (notificationKey == null) {
            return;
        }
        // Until HookState.settings has been captured, no notification can be resolved, so clicks
        // are ignored rather than failing.
        if (HookState.settings != null) {
            Object current = XposedHelpers.callMethod(XposedHelpers.getObjectField(HookState.settings, StringDecoder.decode(new byte[]{}, new byte[]{})), StringDecoder.decode(new byte[]{}, new byte[]{}), notificationKey);
            notificationHolder = current != null ? new NotificationHolder(current) : null;
        } else {
            notificationHolder = null;
        }
        if (notificationHolder == null) {
            return;
        }
        // On API levels above 28 in compatible mode, every package sharing the notification's uid
        // is unfreezed. If the uid is unknown to AppInfoCache, nothing happens.
        if (GlobalVars.globalSettings.compatibleMode && Build.VERSION.SDK_INT > 28) {
            ArrayList<PackageRecord> uidPackages = AppInfoCache.getUidPackages(notificationHolder.notification.getUid());
            if (uidPackages != null) {
                for (PackageRecord packageRecord : uidPackages) {
                    ((ModuleHookSpec) this.target).controller.unfreezePackage(packageRecord, LocalizedText.NOTIFICATION_CLICK.getLocalizedText());
                }
                return;
            }
            return;
        }
        // Otherwise the package is found by user and name. The UserHandle's hashCode serves as the
        // user id key for AppInfoCache.
        String packageName = notificationHolder.notification.getPackageName();
        ((ModuleHookSpec) this.target).controller.unfreezePackage(AppInfoCache.findAppInfo(notificationHolder.notification.getUser().hashCode(), packageName), LocalizedText.NOTIFICATION_CLICK.getLocalizedText());
    }

    /**
     * Reacts to a media-session call whose first argument identifies a process. Work is posted
     * only when that process's package record exists and is currently frozen.
     */
    private void handleMediaSessionEvent(XC_MethodHook.MethodHookParam param) {
        AppRecord entry = ProcessRegistry.findAppRecord(param.args[0]);
        if (entry == null) {
            return;
        }
        PackageRecord packageRecord = entry.getOrCreateRecord();
        if (packageRecord == null || !packageRecord.state.frozen) {
            return;
        }
        // The task runs on the media handler thread, so the hooked framework call is not held up.
        // The trailing 3 selects its action inside HookTask.
        Handlers.mediaHandler.post(new androidx.emoji2.text.HookTask(this, param, packageRecord, 3));
    }

    /**
     * Posts a NotificationRemovedTask for each affected package. The final argument is 0 for the
     * per-uid compatible-mode path and 1 for the single resolved package; the posted, removed and
     * updated handlers below follow the same convention.
     */
    private void handleNotificationChanged(XC_MethodHook.MethodHookParam param) {
        NotificationHolder notificationHolder = new NotificationHolder(param.args[0]);
        if (GlobalVars.globalSettings.compatibleMode && Build.VERSION.SDK_INT > 28) {
            ArrayList<PackageRecord> uidPackages = AppInfoCache.getUidPackages(notificationHolder.notification.getUid());
            if (uidPackages != null) {
                for (PackageRecord packageRecord : uidPackages) {
                    // Null entries in the uid list are skipped rather than posted.
                    if (packageRecord == null) {
                        continue;
                    }
                    Handlers.notificationHandler.post(new NotificationRemovedTask(this, notificationHolder, packageRecord, 0));
                }
                return;
            }
            return;
        }
        // When AppInfoCache has no record for this user and package, the event is dropped.
        PackageRecord record = AppInfoCache.findAppInfo(notificationHolder.notification.getUser().hashCode(), notificationHolder.notification.getPackageName());
        if (record == null) {
            return;
        }
        Handlers.notificationHandler.post(new NotificationRemovedTask(this, notificationHolder, record, 1));
    }

    /**
     * Same resolution as handleNotificationChanged, but posts AddKeyTask on the notification
     * handler thread.
     */
    private void handleNotificationPosted(XC_MethodHook.MethodHookParam param) {
        NotificationHolder notificationHolder = new NotificationHolder(param.args[0]);
        if (GlobalVars.globalSettings.compatibleMode && Build.VERSION.SDK_INT > 28) {
            ArrayList<PackageRecord> uidPackages = AppInfoCache.getUidPackages(notificationHolder.notification.getUid());
            if (uidPackages != null) {
                for (PackageRecord packageRecord : uidPackages) {
                    if (packageRecord == null) {
                        continue;
                    }
                    Handlers.notificationHandler.post(new AddKeyTask(this, notificationHolder, packageRecord, 0));
                }
                return;
            }
            return;
        }
        PackageRecord record = AppInfoCache.findAppInfo(notificationHolder.notification.getUser().hashCode(), notificationHolder.notification.getPackageName());
        if (record == null) {
            return;
        }
        Handlers.notificationHandler.post(new AddKeyTask(this, notificationHolder, record, 1));
    }

    /**
     * Same resolution as handleNotificationChanged, but posts NotificationDismissedTask.
     */
    private void handleNotificationRemoved(XC_MethodHook.MethodHookParam param) {
        NotificationHolder notificationHolder = new NotificationHolder(param.args[0]);
        if (GlobalVars.globalSettings.compatibleMode && Build.VERSION.SDK_INT > 28) {
            ArrayList<PackageRecord> uidPackages = AppInfoCache.getUidPackages(notificationHolder.notification.getUid());
            if (uidPackages != null) {
                for (PackageRecord packageRecord : uidPackages) {
                    if (packageRecord == null) {
                        continue;
                    }
                    Handlers.notificationHandler.post(new NotificationDismissedTask(this, notificationHolder, packageRecord, 0));
                }
                return;
            }
            return;
        }
        PackageRecord record = AppInfoCache.findAppInfo(notificationHolder.notification.getUser().hashCode(), notificationHolder.notification.getPackageName());
        if (record == null) {
            return;
        }
        Handlers.notificationHandler.post(new NotificationDismissedTask(this, notificationHolder, record, 1));
    }

    /**
     * Receives two notifications, args[0] and args[1]. Uid, user and package are all taken from
     * args[0], while KeyUpdateTask is handed args[1]'s holder before args[0]'s.
     */
    private void handleNotificationUpdated(XC_MethodHook.MethodHookParam param) {
        NotificationHolder notificationHolder = new NotificationHolder(param.args[0]);
        NotificationHolder notificationHolder2 = new NotificationHolder(param.args[1]);
        if (GlobalVars.globalSettings.compatibleMode && Build.VERSION.SDK_INT > 28) {
            ArrayList<PackageRecord> uidPackages = AppInfoCache.getUidPackages(notificationHolder.notification.getUid());
            if (uidPackages != null) {
                for (PackageRecord packageRecord : uidPackages) {
                    if (packageRecord == null) {
                        continue;
                    }
                    Handlers.notificationHandler.post(new KeyUpdateTask(this, packageRecord, notificationHolder2, notificationHolder, 0));
                }
                return;
            }
            return;
        }
        PackageRecord record = AppInfoCache.findAppInfo(notificationHolder.notification.getUser().hashCode(), notificationHolder.notification.getPackageName());
        if (record == null) {
            return;
        }
        Handlers.notificationHandler.post(new KeyUpdateTask(this, record, notificationHolder2, notificationHolder, 1));
    }

    /**
     * Handles a playback-state change on a media session. The session record, package, uid, user
     * id and session key are all read reflectively. An event is forwarded only for packages that
     * AppOpsChecker reports as having active background play.
     */
    private void handlePlaybackState(XC_MethodHook.MethodHookParam param) {
        Object sessionRecord = XposedHelpers.getObjectField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Either a missing session record or a null PlaybackState argument ends the call before
        // any reflection on the record.
        if (sessionRecord == null) {
            return;
        }
        PlaybackState playbackState = (PlaybackState) param.args[0];
        if (playbackState == null) {
            return;
        }
        String packageName = (String) XposedHelpers.callMethod(sessionRecord, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0]);
        int uid = ((Integer) XposedHelpers.callMethod(sessionRecord, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0])).intValue();
        int userId = ((Integer) XposedHelpers.callMethod(sessionRecord, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0])).intValue();
        String mediaKey = (String) XposedHelpers.getObjectField(sessionRecord, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Looked up before the mode check but used only by the non-compatible path below.
        PackageRecord record = AppInfoCache.findAppInfo(userId, packageName);
        // Unlike the notification handlers, this compatible-mode branch does not also require an
        // API level above 28.
        if (GlobalVars.globalSettings.compatibleMode) {
            ArrayList<PackageRecord> uidPackages = AppInfoCache.getUidPackages(uid);
            if (uidPackages != null) {
                for (PackageRecord packageRecord : uidPackages) {
                    if (packageRecord == null) {
                        continue;
                    }
                    // A PLAYING state is forwarded only with a non-negative position, while any
                    // other state always is. For example, PLAYING at position -1 is dropped,
                    // PLAYING at 0 is posted, and PAUSED at -1 is posted.
                    if (AppOpsChecker.isBackgroundPlayActive(packageRecord.userId, packageRecord.packageName) && (playbackState.getState() != PlaybackState.STATE_PLAYING || playbackState.getPosition() >= 0)) {
                        MediaStateHandler.postMediaEvent(playbackState.getState(), ((ModuleHookSpec) this.target).controller, mediaKey, packageRecord);
                    }
                }
                return;
            }
            return;
        }
        // The single-package path also skips protected records; the compatible-mode loop above has
        // no such check.
        if (record == null || record.isProtected() || !AppOpsChecker.isBackgroundPlayActive(record.userId, record.packageName)) {
            return;
        }
        if (playbackState.getState() != PlaybackState.STATE_PLAYING || playbackState.getPosition() >= 0) {
            MediaStateHandler.postMediaEvent(playbackState.getState(), ((ModuleHookSpec) this.target).controller, mediaKey, record);
        }
    }

    /**
     * Handles a content-provider request: args[0] identifies the calling process and args[1] is
     * the provider's package. Only a frozen provider package can be unfreezed. The reason text
     * names the caller through its description.
     */
    private void handleRequestContentProvider(XC_MethodHook.MethodHookParam param) {
        AppRecord entry = ProcessRegistry.findAppRecord(param.args[0]);
        if (entry == null) {
            return;
        }
        String packageName = (String) param.args[1];
        PackageRecord record = AppInfoCache.findAppInfo(entry.userId, packageName);
        if (record == null || !record.state.frozen) {
            return;
        }
        // Only processing modes TWO, FOUR and FIVE act; every other mode leaves the frozen
        // provider alone.
        if (SharedHelpers.getProviderProcessingMode() == ProcessMode.TWO || SharedHelpers.getProviderProcessingMode() == ProcessMode.FOUR || SharedHelpers.getProviderProcessingMode() == ProcessMode.FIVE) {
            // In mode FOUR, the provider is thawed only when the caller's package matches one of
            // two fixed decoded names.
            if (SharedHelpers.getProviderProcessingMode() == ProcessMode.FOUR) {
                String callerPackage = entry.packageName;
                if (!callerPackage.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) && !callerPackage.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    return;
                }
            }
            // In mode FIVE, a package requesting its own provider does not cause an unfreeze.
            if (SharedHelpers.getProviderProcessingMode() == ProcessMode.FIVE && entry.packageName.equals(packageName)) {
                return;
            }
            ((ModuleHookSpec) this.target).controller.unfreezePackage(record,
                    LocalizedText.GET_CONTENT_PROVIDER.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + LocalizedText.REQUEST_FROM.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + entry.getDescription());
        }
    }

    /**
     * Handles a process report signal. On API levels above 33, only the single process found in
     * EntryCache under args[1] is thawed. On older levels, the whole uid in args[1] is unfreezed
     * through unfreezeUid.
     */
    private void handleSamsungReportSignal(XC_MethodHook.MethodHookParam methodHookParam) {
        // Records that this signal path has fired at least once. The write happens only while the
        // flag is still false.
        if (!GlobalVars.reportSignalReceived) {
            GlobalVars.reportSignalReceived = true;
        }
        if (Build.VERSION.SDK_INT > 33) {
            AppRecord appRecord = EntryCache.entries.get((Integer) methodHookParam.args[1]);
            if (appRecord == null) {
                return;
            }
            // Despite its name, this holds the record's pid field and is used only in the failure
            // messages.
            int uid = appRecord.pid;
            // Thawing is attempted only for a record that is not idle and has stateChanging set;
            // anything else returns silently.
            if (!appRecord.isIdle() && appRecord.stateChanging) {
                try {
                    // lets the undeclared FileNotFoundException be caught
                    if (false) {
                        throw (FileNotFoundException) null;
                    }
                    ((ModuleHookSpec) this.target).controller.processFreezer.thawProcess(appRecord);
                    Logger.info(appRecord.getDescription() + " " + LocalizedText.SAMSUNG_REPORT_SIGNAL.getLocalizedText());
                    return;
                } catch (FileNotFoundException e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(LocalizedText.THAW.getLocalizedText());
                    sb.append(" ");
                    sb.append(appRecord.getDescription());
                    StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb, uid);
                    Logger.error(sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(appRecord.curState).append(" ")
                            .append(LocalizedText.FAILED.getLocalizedText())
                            .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            .append(LocalizedText.PROCESS_DIED_OR_NOT_SUPPORTED.getLocalizedText()).toString());
                    return;
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(LocalizedText.THAW.getLocalizedText());
                    sb.append(" ");
                    sb.append(appRecord.getDescription());
                    StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb, uid);
                    Logger.error(sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(appRecord.curState).append(" ")
                            .append(LocalizedText.FAILED.getLocalizedText())
                            .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            .append(LocalizedText.EXCEPTION.getLocalizedText())
                            .append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString());
                    TaskExecutor.logStackTrace(e);
                    return;
                }
            }
            return;
        }
        ((ModuleHookSpec) this.target).controller.unfreezeUid(((Integer) methodHookParam.args[1]).intValue(), 1000L, LocalizedText.SAMSUNG_REPORT_SIGNAL.getLocalizedText());
    }

    /**
     * Handles socket data arriving for uid args[0]. Each package under that uid is unfreezed only
     * when both keepsNetwork and allowsSocketUnfreeze hold for its user and package.
     */
    private void handleSamsungSocketData(XC_MethodHook.MethodHookParam param) {
        // Marks that socket data has been seen, as the report-signal flag does above.
        if (!GlobalVars.socketDataReceived) {
            GlobalVars.socketDataReceived = true;
        }
        ArrayList<PackageRecord> uidPackages = AppInfoCache.getUidPackages(((Integer) param.args[0]).intValue());
        if (uidPackages != null && !uidPackages.isEmpty()) {
            for (PackageRecord packageRecord : uidPackages) {
                if (packageRecord != null) {
                    String packageName = packageRecord.packageName;
                    int userId = packageRecord.userId;
                    if (StringDecoder.keepsNetwork(userId, packageName) && StringDecoder.allowsSocketUnfreeze(userId, packageName)) {
                        ((ModuleHookSpec) this.target).controller.unfreezePackage(packageRecord,
                                LocalizedText.RECEIVED_SAMSUNG_SOCKET_DATA.getLocalizedText());
                    }
                }
            }
        }
    }

    /**
     * Handles a synchronous binder event for uid args[1]. On API levels above 33, the remaining
     * arguments sit one slot later: indices 3, 4 and 5 instead of 2, 3 and 4. For example, on API
     * 34, args[3] is intValue2, args[4] is str and args[5] is intValue3.
     */
    private void handleSamsungSyncBinder(XC_MethodHook.MethodHookParam param) {
        int uid = ((Integer) param.args[1]).intValue();
        int intValue2 = ((Integer) param.args[Build.VERSION.SDK_INT > 33 ? 3 : 2]).intValue();
        int intValue3 = ((Integer) param.args[Build.VERSION.SDK_INT > 33 ? 5 : 4]).intValue();
        String str = (String) param.args[Build.VERSION.SDK_INT > 33 ? 4 : 3];
        StringBuilder sb = new StringBuilder();
        // The uid and intValue2 are logged at debug level together with str before any filtering
        // happens.
        StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb, uid);
        StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb, intValue2);
        Logger.debug(sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(str).toString());
        // When intValue3 is 1, the event passes only if str equals the decoded name and intValue2
        // is -1. Any intValue3 other than 1 always passes this check.
        if (intValue3 == 1 && (!str.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) || intValue2 != -1)) {
            return;
        }
        // Only the AUTO and NATIVE_ONLY_SYSTEM release channels unfreeze here. Packages that
        // isBinderExempt reports are skipped.
        if (StringDecoder.getReleaseChannel() == ReleaseChannel.AUTO || StringDecoder.getReleaseChannel() == ReleaseChannel.NATIVE_ONLY_SYSTEM) {
            ArrayList<PackageRecord> uidPackages = AppInfoCache.getUidPackages(uid);
            if (uidPackages != null && !uidPackages.isEmpty()) {
                for (PackageRecord packageRecord : uidPackages) {
                    if (packageRecord != null) {
                        if (StringDecoder.isBinderExempt(packageRecord.userId, packageRecord.packageName)) {
                            continue;
                        }
                        ((ModuleHookSpec) this.target).controller.unfreezePackage(packageRecord, LocalizedText.RECEIVED_SAMSUNG_SYNC_BINDER.getLocalizedText());
                    }
                }
            }
        }
    }

    /**
     * Handles the after-call positions, which use the hooked object or the original return value
     * once the framework method has run.
     */
    @Override
    public void onAfter(XC_MethodHook.MethodHookParam param) {
        switch (this.position) {
            case 0:
                // Stores the hooked controller object and a static int read from its class in
                // DeepDozeManager for use elsewhere.
                DeepDozeManager.idleController = param.thisObject;
                DeepDozeManager.expectedState = XposedHelpers.getStaticIntField(param.thisObject.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // When battery-optimisation control is not DEFAULT, the app list is refreshed
                // while holding the state object's monitor. This serialises the refresh with any
                // other code synchronising on that object.
                if (SharedHelpers.getBatteryOptControlMode() != ProcessType.DEFAULT) {
                    synchronized ((AppListHook) ((VersionHook) this.target).state) {
                        ((AppListHook) ((VersionHook) this.target).state).refreshAppList();
                    }
                }
                return;
            // Removal case: the uid and caller from args[0] and args[1] are handed to
            // LocationListenerTask with action 1 on the binder handler.
            case 12:
                int removedUid = ((Integer) param.args[0]).intValue();
                SocketParcel removedCaller = new SocketParcel(param.args[1]);
                Handlers.binderHandler.post(new LocationListenerTask(this, removedCaller, removedUid, 1));
                return;
            case 13:
                // The add is forwarded (action 2) only when the original method returned true, so
                // a rejected registration is not tracked.
                if (((Boolean) param.getResult()).booleanValue()) {
                    int addedUid = ((Integer) param.args[0]).intValue();
                    SocketParcel addedCaller = new SocketParcel(param.args[1]);
                    Handlers.binderHandler.post(new LocationListenerTask(this, addedCaller, addedUid, 2));
                    return;
                }
                return;
            // Wraps the hooked instance in a ReflectedInstance, using the target's class loader,
            // as the state's bridge, then registers the NET_MONITOR listener.
            case 23:
                VersionHook versionHook = (VersionHook) this.target;
                ((AppListHook) versionHook.state).bridge = new ReflectedInstance(versionHook.classLoader, param.thisObject);
                ListenerRegistry.addListener(FreezeListeners.NET_MONITOR);
                return;
            default:
        }
    }

    /**
     * Handles the before-call positions. Calling param.setResult here makes Xposed skip the
     * original framework method and return that value instead.
     */
    @Override
    public void onBefore(XC_MethodHook.MethodHookParam param) {
        AppRecord appRecord;
        PackageRecord findAppInfo;
        switch (this.position) {
            // Broadcast delivery case: the uid and Intent come from getters on API levels above
            // 32, or from fields before that. Any reflection failure, or a null Intent, abandons
            // the event.
            case 1:
                int intValue;
                Intent intent;
                try {
                    if (Build.VERSION.SDK_INT > 32) {
                        intValue = ((Integer) XposedHelpers.callMethod(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0])).intValue();
                        intent = (Intent) XposedHelpers.callMethod(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0]);
                    } else {
                        intValue = XposedHelpers.getIntField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        intent = (Intent) XposedHelpers.getObjectField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    if (intent == null) {
                        return;
                    }
                } catch (Throwable th) {
                    return;
                }
                // The explicit component's package wins; the Intent's package is used only when no
                // component is set.
                String packageName = intent.getComponent() == null ? intent.getPackage() : intent.getComponent().getPackageName();
                // uid / 100000 is the Android user id
                PackageRecord findAppInfo2 = AppInfoCache.findAppInfo(intValue / 100000, packageName);
                if (findAppInfo2 != null) {
                    // The package-specific work runs on the broadcast handler thread as
                    // TaskRunnable action 10.
                    Handlers.broadcastHandler.post(new TaskRunnable(this, 10, findAppInfo2));
                }
                return;
            // Like case 1, but on API levels above 32 a failing getter falls back to the field
            // reads. The result is posted as action 11.
            case 2:
                int intValue2;
                Intent intent2;
                try {
                    if (Build.VERSION.SDK_INT > 32) {
                        try {
                            intValue2 = ((Integer) XposedHelpers.callMethod(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0])).intValue();
                            intent2 = (Intent) XposedHelpers.callMethod(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0]);
                        } catch (Throwable th2) {
                            intValue2 = XposedHelpers.getIntField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            intent2 = (Intent) XposedHelpers.getObjectField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    } else {
                        intValue2 = XposedHelpers.getIntField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        intent2 = (Intent) XposedHelpers.getObjectField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } catch (Throwable th3) {
                    return;
                }
                String packageName2 = intent2.getComponent() == null ? intent2.getPackage() : intent2.getComponent().getPackageName();
                // The same uid division as case 1 applies, so uid 1010123 resolves to user 10.
                PackageRecord findAppInfo3 = AppInfoCache.findAppInfo(intValue2 / 100000, packageName2);
                if (findAppInfo3 != null) {
                    Handlers.broadcastHandler.post(new TaskRunnable(this, 11, findAppInfo3));
                }
                return;
            // Service bind case. The argument positions for uid, package and flag come from the
            // target's HookParams; without them nothing is checked.
            case 3:
                ReflectHook bindHook = (ReflectHook) this.target;
                Object bindParams = bindHook.paramHolder;
                if (bindParams != null) {
                    int bindUid = ((Integer) param.args[((HookParams) bindParams).uidIndex]).intValue();
                    String bindPackage = (String) param.args[((HookParams) bindHook.paramHolder).packageIndex];
                    int bindFlagIndex = ((HookParams) bindHook.paramHolder).flagIndex;
                    // A flag index of -1 means dispatch is true. Otherwise the flag is a boolean
                    // field of an argument object on API levels above 33, or a Boolean argument on
                    // older levels.
                    boolean bindDispatch = bindFlagIndex != -1 ? Build.VERSION.SDK_INT > 33 ? XposedHelpers.getBooleanField(param.args[bindFlagIndex], StringDecoder.decode(new byte[]{}, new byte[]{})) : ((Boolean) param.args[bindFlagIndex]).booleanValue() : true;
                    // When policy returns SKIP, the bind is suppressed by returning a static int
                    // from ActivityManager. That value is read once and cached in
                    // HookResults.cachedValue; if reading it fails, 0 is cached instead.
                    if (BroadcastDispatcher.checkPolicy(bindHook.controller, bindPackage, bindUid, bindDispatch, StartReason.BIND_SERVICE) == FreezeSwitchAction.SKIP) {
                        Integer cachedValue = HookResults.cachedValue;
                        if (cachedValue == null) {
                            try {
                                cachedValue = XposedHelpers.getStaticIntField(ActivityManager.class, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } catch (Throwable th4) {
                                cachedValue = 0;
                            }
                            HookResults.cachedValue = cachedValue;
                        }
                        param.setResult(cachedValue);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                // Broadcast-start case. On API 28 and below the uid is args[1], and the package is
                // args[2] when that is a String, otherwise args[4]. Above API 28, they are args[0]
                // and args[3].
                int broadcastUid = ((Integer) param.args[Build.VERSION.SDK_INT <= 28 ? 1 : 0]).intValue();
                String broadcastPackage = Build.VERSION.SDK_INT > 28 ? (String) param.args[3] : param.args[2] instanceof String ? (String) param.args[2] : (String) param.args[4];
                // A SKIP decision returns the cached HookResults value, so the original call does
                // not run.
                if (BroadcastDispatcher.checkPolicy(((FeatureHook) this.target).controller, broadcastPackage, broadcastUid, true, StartReason.BROADCAST) == FreezeSwitchAction.SKIP) {
                    param.setResult(HookResults.getCachedValue());
                    return;
                }
                return;
            // Pending-intent case: uid args[0] and package args[3] are checked under the
            // PENDING_INTENT reason. On SKIP, the same cached value is returned.
            case 5:
                int intentUid = ((Integer) param.args[0]).intValue();
                String intentPackage = (String) param.args[3];
                if (BroadcastDispatcher.checkPolicy(((FeatureHook) this.target).controller, intentPackage, intentUid, true, StartReason.PENDING_INTENT) == FreezeSwitchAction.SKIP) {
                    param.setResult(HookResults.getCachedValue());
                    return;
                }
                return;
            // Service-start case. It reads arguments the same way as case 3, but on SKIP it
            // returns a ComponentName built from two decoded strings instead of starting the
            // service.
            case 6:
                ReflectHook startHook = (ReflectHook) this.target;
                Object startParams = startHook.paramHolder;
                if (startParams != null) {
                    int startUid = ((Integer) param.args[((HookParams) startParams).uidIndex]).intValue();
                    String startPackage = (String) param.args[((HookParams) startHook.paramHolder).packageIndex];
                    int startFlagIndex = ((HookParams) startHook.paramHolder).flagIndex;
                    boolean startDispatch = startFlagIndex != -1 ? Build.VERSION.SDK_INT > 33 ? XposedHelpers.getBooleanField(param.args[startFlagIndex], StringDecoder.decode(new byte[]{}, new byte[]{})) : ((Boolean) param.args[startFlagIndex]).booleanValue() : true;
                    HookBase hookBase = this.target;
                    if (BroadcastDispatcher.checkPolicy(((ReflectHook) hookBase).controller, startPackage, startUid, startDispatch, StartReason.START_SERVICE) == FreezeSwitchAction.SKIP) {
                        param.setResult(new ComponentName(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                        return;
                    }
                    return;
                }
                return;
            // Binder-transaction case: args[0] is a uid, args[1] a key into EntryCache, args[2] a
            // second int, and args[5] a flag. Nothing happens when the flag is true.
            case 7:
                int intValue7 = ((Integer) param.args[0]).intValue();
                Integer num = (Integer) param.args[1];
                int intValue8 = ((Integer) param.args[2]).intValue();
                boolean booleanValue3 = ((Boolean) param.args[5]).booleanValue();
                if (!booleanValue3) {
                    // AUTO and NATIVE always pass. NATIVE_ONLY_SYSTEM passes only when intValue8
                    // lies outside 1001–1999: for example 1000 and 2000 pass, while 1500 is
                    // blocked.
                    if (StringDecoder.getReleaseChannel() == ReleaseChannel.AUTO || StringDecoder.getReleaseChannel() == ReleaseChannel.NATIVE || ((intValue8 <= 1000 || intValue8 > 1999) && StringDecoder.getReleaseChannel() == ReleaseChannel.NATIVE_ONLY_SYSTEM)) {
                        appRecord = EntryCache.entries.get(num);
                        // With a cached entry outside compatible mode, only that entry's package
                        // is unfreezed, and only while stateChanging is set and the package is not
                        // binder-exempt.
                        if (appRecord != null && !GlobalVars.globalSettings.compatibleMode) {
                            if (appRecord.stateChanging && !StringDecoder.isBinderExempt(appRecord.userId, appRecord.packageName)) {
                                ((FeatureHook) this.target).controller.unfreezePackage(appRecord.getOrCreateRecord(), LocalizedText.RECEIVED_MILLET_SYNC_BINDER.getLocalizedText());
                            }
                        } else {
                            ArrayList<PackageRecord> uidPackages2 = AppInfoCache.getUidPackages(intValue7);
                            if (uidPackages2 != null && !uidPackages2.isEmpty()) {
                                for (PackageRecord packageRecord : uidPackages2) {
                                    if (packageRecord == null) {
                                        continue;
                                    }
                                    if (StringDecoder.isBinderExempt(packageRecord.userId, packageRecord.packageName)) {
                                        continue;
                                    }
                                    ((FeatureHook) this.target).controller.unfreezePackage(packageRecord, LocalizedText.RECEIVED_MILLET_SYNC_BINDER.getLocalizedText());
                                }
                            }
                        }
                    }
                    return;
                }
                return;
            // Socket-data case. It has the same network checks as handleSamsungSocketData, but the
            // reason also carries the delay since args[1].
            case 8:
                if (!GlobalVars.socketDataReceived) {
                    GlobalVars.socketDataReceived = true;
                }
                int socketUid = ((Integer) param.args[0]).intValue();
                long sentAt = ((Long) param.args[1]).longValue();
                ArrayList<PackageRecord> socketPackages = AppInfoCache.getUidPackages(socketUid);
                if (socketPackages != null && !socketPackages.isEmpty()) {
                    for (PackageRecord packageRecord : socketPackages) {
                        if (packageRecord == null) {
                            continue;
                        }
                        String socketPackage = packageRecord.packageName;
                        int socketUserId = packageRecord.userId;
                        if (StringDecoder.keepsNetwork(socketUserId, socketPackage) && StringDecoder.allowsSocketUnfreeze(socketUserId, socketPackage)) {
                            ((FeatureHook) this.target).controller.unfreezePackage(packageRecord,
                                    LocalizedText.RECEIVED_MILLET_SOCKET_DATA.getLocalizedText() + " " + LocalizedText.DELAY.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + (SystemClock.uptimeMillis() - sentAt) + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    }
                }
                return;
            // Report-signal case. It thaws the single EntryCache process under args[1] with no
            // API-level check, reaching the controller through FeatureHook.
            case 9:
                if (!GlobalVars.reportSignalReceived) {
                    GlobalVars.reportSignalReceived = true;
                }
                int intValue10 = ((Integer) param.args[1]).intValue();
                appRecord = EntryCache.entries.get(intValue10);
                if (appRecord != null) {
                    int i4 = appRecord.pid;
                    // Idle records and records without stateChanging are left as they are.
                    if (appRecord.isIdle() || !appRecord.stateChanging) {
                        return;
                    }
                    try {
                        // lets the undeclared FileNotFoundException be caught
                        if (false) {
                            throw (FileNotFoundException) null;
                        }
                        ((FeatureHook) this.target).controller.processFreezer.thawProcess(appRecord);
                        Logger.info(appRecord.getDescription() + " " + LocalizedText.MILLET_REPORT_SIGNAL.getLocalizedText());
                        return;
                    } catch (FileNotFoundException e2) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(LocalizedText.THAW.getLocalizedText());
                        sb.append(" ");
                        sb.append(appRecord.getDescription());
                        StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb, i4);
                        Logger.error(sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                .append(appRecord.curState).append(" ").append(LocalizedText.FAILED.getLocalizedText())
                                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                .append(LocalizedText.PROCESS_DIED_OR_NOT_SUPPORTED.getLocalizedText()).toString());
                        return;
                    } catch (Exception e3) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(LocalizedText.THAW.getLocalizedText());
                        sb.append(" ");
                        sb.append(appRecord.getDescription());
                        StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb, i4);
                        Logger.error(sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                .append(appRecord.curState).append(" ").append(LocalizedText.FAILED.getLocalizedText())
                                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                .append(LocalizedText.EXCEPTION.getLocalizedText())
                                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString());
                        TaskExecutor.logStackTrace(e3);
                        return;
                    }
                }
                return;
            // Enable case: it runs only when a boolean field of the hooked object is false. The
            // caller is identified from Binder's calling pid, or calling uid, of the current
            // binder call.
            case 10:
                if (!XposedHelpers.getBooleanField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    appRecord = EntryCache.getEntry(Binder.getCallingPid());
                    // Outside compatible mode, a single EnableTask (action 1) is posted for the
                    // caller's process record. Otherwise one task (action 0) is posted per package
                    // of the calling uid.
                    if (appRecord != null && !GlobalVars.globalSettings.compatibleMode) {
                        findAppInfo = appRecord.getOrCreateRecord();
                        if (findAppInfo != null) {
                            Handlers.binderHandler.post(new EnableTask(this, findAppInfo, 1));
                        }
                    } else {
                        ArrayList callerPackages = AppInfoCache.getUidPackages(Binder.getCallingUid());
                        if (callerPackages != null && !callerPackages.isEmpty()) {
                            for (Object item : callerPackages) {
                                PackageRecord packageRecord = (PackageRecord) item;
                                if (packageRecord == null) {
                                    continue;
                                }
                                Handlers.binderHandler.post(new EnableTask(this, packageRecord, 0));
                            }
                        }
                    }
                }
                return;
            // Disable case: like case 10 but without the boolean gate, and posting DisableTask
            // instead.
            case 11:
                appRecord = EntryCache.getEntry(Binder.getCallingPid());
                if (appRecord != null && !GlobalVars.globalSettings.compatibleMode) {
                    findAppInfo = appRecord.getOrCreateRecord();
                    if (findAppInfo != null) {
                        Handlers.binderHandler.post(new DisableTask(this, findAppInfo, 1));
                    }
                } else {
                    ArrayList callerPackages = AppInfoCache.getUidPackages(Binder.getCallingUid());
                    if (callerPackages != null && !callerPackages.isEmpty()) {
                        for (Object item : callerPackages) {
                            PackageRecord packageRecord = (PackageRecord) item;
                            if (packageRecord == null) {
                                continue;
                            }
                            Handlers.binderHandler.post(new DisableTask(this, packageRecord, 0));
                        }
                    }
                }
                return;
            // Media case read directly from the hooked object. It uses the same reflected package,
            // uid, user id and key reads as handlePlaybackState, but always posts the fixed state
            // value 1 instead of a PlaybackState reading.
            case 14:
                String mediaPackage = (String) XposedHelpers.callMethod(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0]);
                int mediaUid = ((Integer) XposedHelpers.callMethod(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0])).intValue();
                int mediaUserId = ((Integer) XposedHelpers.callMethod(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0])).intValue();
                String mediaKey = (String) XposedHelpers.getObjectField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                PackageRecord mediaRecord = AppInfoCache.findAppInfo(mediaUserId, mediaPackage);
                if (GlobalVars.globalSettings.compatibleMode) {
                    ArrayList mediaPackages = AppInfoCache.getUidPackages(mediaUid);
                    if (mediaPackages != null) {
                        for (Object item : mediaPackages) {
                            PackageRecord packageRecord = (PackageRecord) item;
                            if (packageRecord == null) {
                                continue;
                            }
                            if (!AppOpsChecker.isBackgroundPlayActive(packageRecord.userId, packageRecord.packageName)) {
                                continue;
                            } else {
                                MediaStateHandler.postMediaEvent(1, ((ModuleHookSpec) this.target).controller, mediaKey, packageRecord);
                            }
                        }
                        return;
                    }
                    return;
                } else if (mediaRecord == null || !AppOpsChecker.isBackgroundPlayActive(mediaRecord.userId, mediaRecord.packageName)) {
                    return;
                } else {
                    MediaStateHandler.postMediaEvent(1, ((ModuleHookSpec) this.target).controller, mediaKey, mediaRecord);
                    return;
                }
            // The remaining positions delegate to the private handlers in this class. Cases 21 and
            // 22 only post TaskDispatcher actions 15 and 16 to the main handler, without
            // inspecting any arguments.
            case 15:
                handlePlaybackState(param);
                return;
            case 16:
                handleContentProviderClick(param);
                return;
            case 17:
                handleNotificationRemoved(param);
                return;
            case 18:
                handleNotificationPosted(param);
                return;
            case 19:
                handleNotificationChanged(param);
                return;
            case 20:
                handleNotificationUpdated(param);
                return;
            case 21:
                Handlers.mainHandler.post(new TaskDispatcher(15, this));
                return;
            case 22:
                Handlers.mainHandler.post(new TaskDispatcher(16, this));
                return;
            case 24:
                handleTrimMemory(param);
                return;
            case 25:
                handleMediaSessionEvent(param);
                return;
            case 26:
                handleRequestContentProvider(param);
                return;
            case 27:
                handleSamsungSyncBinder(param);
                return;
            case 28:
                handleSamsungSocketData(param);
                return;
            case 29:
                handleSamsungReportSignal(param);
                return;
            default:
                return;
        }
    }

    /**
     * Trim-memory case. A binder obtained reflectively from the hooked object selects the
     * AppRecord in AppStateRegistry; with no hooked object, the lookup key is null. Nothing
     * happens unless trimMemoryUnfreeze is enabled.
     */
    private void handleTrimMemory(XC_MethodHook.MethodHookParam param) {
        Object thisObject = param.thisObject;
        IBinder binder = null;
        if (thisObject != null) {
            binder = (IBinder) XposedHelpers.callMethod(thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0]);
        }
        AppRecord appRecord = AppStateRegistry.stateMap.get(binder);
        if (appRecord == null) {
            return;
        }
        int uid = appRecord.pid;
        if (GlobalVars.globalSettings.trimMemoryUnfreeze) {
            // A process whose name equals its package name gets the whole package unfreezed.
            if (appRecord.processName.equals(appRecord.packageName)) {
                ((ModuleHookSpec) this.target).controller.unfreezePackage(appRecord.getOrCreateRecord(), LocalizedText.TRIM_MEMORY.getLocalizedText());
                return;
            }
            // Any other process is released on its own, and only when it is not idle and has
            // stateChanging set.
            if (appRecord.isIdle() || !appRecord.stateChanging) {
                return;
            }
            try {
                // lets the undeclared FileNotFoundException be caught
                if (false) {
                    throw (FileNotFoundException) null;
                }
                ((ModuleHookSpec) this.target).controller.processFreezer.releaseProcess(appRecord);
                Logger.info(appRecord.getDescription() + " " + LocalizedText.TRIM_MEMORY.getLocalizedText());
            } catch (FileNotFoundException e) {
                StringBuilder sb = new StringBuilder();
                sb.append(LocalizedText.THAW.getLocalizedText());
                sb.append(" ");
                sb.append(appRecord.getDescription());
                StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb, uid);
                Logger.error(sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(appRecord.curState)
                        .append(" ").append(LocalizedText.FAILED.getLocalizedText())
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .append(LocalizedText.PROCESS_DIED_OR_NOT_SUPPORTED.getLocalizedText()).toString());
            } catch (Exception e2) {
                StringBuilder sb = new StringBuilder();
                sb.append(LocalizedText.THAW.getLocalizedText());
                sb.append(" ");
                sb.append(appRecord.getDescription());
                StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb, uid);
                Logger.error(sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(appRecord.curState)
                        .append(" ").append(LocalizedText.FAILED.getLocalizedText())
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .append(LocalizedText.EXCEPTION.getLocalizedText())
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString());
                TaskExecutor.logStackTrace(e2);
            }
        }
    }
}
