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
import app.event.PriorityLevels;

import app.hook.base.HookBase;
import app.hook.base.SafeMethodHook;

import app.hook5.HookParams;
import app.hook5.ReflectHook;

import app.log.Logger;
import app.log.LocalizedText;

import app.threads.Handlers;

import app.binder.freeze.BroadcastDispatcher;
import app.binder.freeze.ProcessFlags;
import app.binder.freeze.ProcessFreezer;
import app.binder.freeze.FreezeSwitchAction;
import app.binder.freeze.TaskExecutor;
import app.binder.freeze.HookResults;

import app.broadcast.ModuleHookSpec;

import app.task.EnableTask;
import app.task.DisableTask;

import app.update.ApplyChangeTask;
import app.update.AddKeyTask;
import app.update.ApplyTask;
import app.update.KeyUpdateTask;

import app.process.hook.AppStateRegistry;
import app.process.hook.ReflectedInstance;
import app.process.hook.EntryCache;
import app.process.hook.ProcessHook;
import app.process.hook.DeepDozeManager;
import app.process.hook.AppInfoCache;
import app.process.hook.HookState;

import app.freezer.AppOpsChecker;

import hooks.version.VersionHook;

import sockets.ProcessTask;

import modes.ProcessMode;
import modes.ProcessType;
import app.config.ReleaseChannel;

import com.alibaba.fastjson2.o000000o_2;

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
    public final int position;
    public final HookBase target;

    public ProcessStateHook(HookBase hooks, int i) {
        this.position = i;
        this.target = hooks;
    }

    private void handleContentProviderClick(XC_MethodHook.MethodHookParam param) {
        NotificationHolder notificationHolder;
        String str = (String) param.args[0];
        if (str == null) {
            return;
        }
        if (HookState.settings != null) {
            Object current = XposedHelpers.callMethod(XposedHelpers.getObjectField(HookState.settings, StringDecoder.decode(new byte[]{}, new byte[]{})), StringDecoder.decode(new byte[]{}, new byte[]{}), str);
            notificationHolder = current != null ? new NotificationHolder(current) : null;
        } else {
            notificationHolder = null;
        }
        if (notificationHolder == null) {
            return;
        }
        if (GlobalVars.globalSettings.compatibleMode && Build.VERSION.SDK_INT > 28) {
            ArrayList<PackageRecord> uidPackages = AppInfoCache.getUidPackages(notificationHolder.notification.getUid());
            if (uidPackages != null) {
                for (PackageRecord packageRecord : uidPackages) {
                    ((ModuleHookSpec) this.target).target.unfreezePackage(packageRecord, LocalizedText.NOTIFICATION_CLICK.getLocalizedText());
                }
                return;
            }
            return;
        }
        String str2 = notificationHolder.notification.getPackageName();
        ((ModuleHookSpec) this.target).target.unfreezePackage(AppInfoCache.findAppInfo(notificationHolder.notification.getUser().hashCode(), str2), LocalizedText.NOTIFICATION_CLICK.getLocalizedText());
    }

    private void handleMediaSessionEvent(XC_MethodHook.MethodHookParam param) {
        AppRecord entry = ProcessHook.createProcessRecord(param.args[0]);
        if (entry == null) {
            return;
        }
        PackageRecord packageRecord = entry.getOrCreateRecord();
        if (packageRecord == null || !packageRecord.state.frozen) {
            return;
        }
        Handlers.mediaHandler.post(new androidx.emoji2.text.OooOO0_2(this, param, packageRecord, 3));
    }

    private void handleNotificationChanged(XC_MethodHook.MethodHookParam param) {
        NotificationHolder notificationHolder = new NotificationHolder(param.args[0]);
        if (GlobalVars.globalSettings.compatibleMode && Build.VERSION.SDK_INT > 28) {
            ArrayList<PackageRecord> uidPackages = AppInfoCache.getUidPackages(notificationHolder.notification.getUid());
            if (uidPackages != null) {
                for (PackageRecord packageRecord : uidPackages) {
                    if (packageRecord == null) {
                        continue;
                    }
                    Handlers.notificationHandler.post(new ApplyTask(this, notificationHolder, packageRecord, 0));
                }
                return;
            }
            return;
        }
        PackageRecord orCreateRecord = AppInfoCache.findAppInfo(notificationHolder.notification.getUser().hashCode(), notificationHolder.notification.getPackageName());
        if (orCreateRecord == null) {
            return;
        }
        Handlers.notificationHandler.post(new ApplyTask(this, notificationHolder, orCreateRecord, 1));
    }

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
        PackageRecord orCreateRecord = AppInfoCache.findAppInfo(notificationHolder.notification.getUser().hashCode(), notificationHolder.notification.getPackageName());
        if (orCreateRecord == null) {
            return;
        }
        Handlers.notificationHandler.post(new AddKeyTask(this, notificationHolder, orCreateRecord, 1));
    }

    private void handleNotificationRemoved(XC_MethodHook.MethodHookParam param) {
        NotificationHolder notificationHolder = new NotificationHolder(param.args[0]);
        if (GlobalVars.globalSettings.compatibleMode && Build.VERSION.SDK_INT > 28) {
            ArrayList<PackageRecord> uidPackages = AppInfoCache.getUidPackages(notificationHolder.notification.getUid());
            if (uidPackages != null) {
                for (PackageRecord packageRecord : uidPackages) {
                    if (packageRecord == null) {
                        continue;
                    }
                    Handlers.notificationHandler.post(new ApplyChangeTask(this, notificationHolder, packageRecord, 0));
                }
                return;
            }
            return;
        }
        PackageRecord orCreateRecord = AppInfoCache.findAppInfo(notificationHolder.notification.getUser().hashCode(), notificationHolder.notification.getPackageName());
        if (orCreateRecord == null) {
            return;
        }
        Handlers.notificationHandler.post(new ApplyChangeTask(this, notificationHolder, orCreateRecord, 1));
    }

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
        PackageRecord orCreateRecord = AppInfoCache.findAppInfo(notificationHolder.notification.getUser().hashCode(), notificationHolder.notification.getPackageName());
        if (orCreateRecord == null) {
            return;
        }
        Handlers.notificationHandler.post(new KeyUpdateTask(this, orCreateRecord, notificationHolder2, notificationHolder, 1));
    }

    private void handlePlaybackState(XC_MethodHook.MethodHookParam param) {
        Object objectField = XposedHelpers.getObjectField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (objectField == null) {
            return;
        }
        PlaybackState playbackState = (PlaybackState) param.args[0];
        if (playbackState == null) {
            return;
        }
        String str = (String) XposedHelpers.callMethod(objectField, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0]);
        int intValue = ((Integer) XposedHelpers.callMethod(objectField, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0])).intValue();
        int intValue2 = ((Integer) XposedHelpers.callMethod(objectField, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0])).intValue();
        String str2 = (String) XposedHelpers.getObjectField(objectField, StringDecoder.decode(new byte[]{}, new byte[]{}));
        PackageRecord findAppInfo2 = AppInfoCache.findAppInfo(intValue2, str);
        if (GlobalVars.globalSettings.compatibleMode) {
            ArrayList<PackageRecord> uidPackages2 = AppInfoCache.getUidPackages(intValue);
            if (uidPackages2 != null) {
                for (PackageRecord packageRecord : uidPackages2) {
                    if (packageRecord == null) {
                        continue;
                    }
                    if (AppOpsChecker.isBackgroundPlayActive(packageRecord.userId, packageRecord.packageName) && (playbackState.getState() != 3 || playbackState.getPosition() >= 0)) {
                        MediaStateHandler.postMediaEvent(playbackState.getState(), ((ModuleHookSpec) this.target).target, str2, packageRecord);
                    }
                }
                return;
            }
            return;
        }
        if (findAppInfo2 == null || findAppInfo2.isProtected() || !AppOpsChecker.isBackgroundPlayActive(findAppInfo2.userId, findAppInfo2.packageName)) {
            return;
        }
        if (playbackState.getState() != 3 || playbackState.getPosition() >= 0) {
            MediaStateHandler.postMediaEvent(playbackState.getState(), ((ModuleHookSpec) this.target).target, str2, findAppInfo2);
        }
    }

    private void handleRequestContentProvider(XC_MethodHook.MethodHookParam param) {
        AppRecord entry = ProcessHook.createProcessRecord(param.args[0]);
        if (entry == null) {
            return;
        }
        String str = (String) param.args[1];
        PackageRecord findAppInfo = AppInfoCache.findAppInfo(entry.userId, str);
        if (findAppInfo == null || !findAppInfo.state.frozen) {
            return;
        }
        if (o000000o_2.getProviderProcessingMode() == ProcessMode.TWO || o000000o_2.getProviderProcessingMode() == ProcessMode.FOUR || o000000o_2.getProviderProcessingMode() == ProcessMode.FIVE) {
            if (o000000o_2.getProviderProcessingMode() == ProcessMode.FOUR) {
                String str2 = entry.packageName;
                if (!str2.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) && !str2.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    return;
                }
            }
            if (o000000o_2.getProviderProcessingMode() == ProcessMode.FIVE && entry.packageName.equals(str)) {
                return;
            }
            ((ModuleHookSpec) this.target).target.unfreezePackage(findAppInfo,
                    LocalizedText.GET_CONTENT_PROVIDER.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + LocalizedText.REQUEST_FROM.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + entry.getDescription());
        }
    }

    private void handleSamsungReportSignal(XC_MethodHook.MethodHookParam methodHookParam) {
        if (!GlobalVars.reportSignalReceived) {
            GlobalVars.reportSignalReceived = true;
        }
        if (Build.VERSION.SDK_INT > 33) {
            AppRecord appRecord = (AppRecord) EntryCache.entries.get((Integer) methodHookParam.args[1]);
            if (appRecord == null) {
                return;
            }
            int i = appRecord.pid;
            if (!appRecord.isIdle() && appRecord.stateChanging) {
                try {
                    // lets the undeclared FileNotFoundException be caught
                    if (false) {
                        throw (FileNotFoundException) null;
                    }
                    ((ProcessFreezer) ((ModuleHookSpec) this.target).target.processFreezer).freezeProcessTree(appRecord);
                    Logger.info(appRecord.getDescription() + " " + LocalizedText.SAMSUNG_REPORT_SIGNAL.getLocalizedText());
                    return;
                } catch (FileNotFoundException e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(LocalizedText.THAW.getLocalizedText());
                    sb.append(" ");
                    sb.append(appRecord.getDescription());
                    StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb, i);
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
                    StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb, i);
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
        ((ModuleHookSpec) this.target).target.unfreezeUid(((Integer) methodHookParam.args[1]).intValue(), 1000L, LocalizedText.SAMSUNG_REPORT_SIGNAL.getLocalizedText());
    }

    private void handleSamsungSocketData(XC_MethodHook.MethodHookParam param) {
        if (!GlobalVars.socketDataReceived) {
            GlobalVars.socketDataReceived = true;
        }
        ArrayList<PackageRecord> uidPackages = AppInfoCache.getUidPackages(((Integer) param.args[0]).intValue());
        if (uidPackages != null && !uidPackages.isEmpty()) {
            for (PackageRecord packageRecord : uidPackages) {
                if (packageRecord != null) {
                    String str = packageRecord.packageName;
                    int i = packageRecord.userId;
                    if (StringDecoder.isManaged(i, str) && StringDecoder.allowsSocketUnfreeze(i, str)) {
                        ((ModuleHookSpec) this.target).target.unfreezePackage(packageRecord,
                                LocalizedText.RECEIVED_SAMSUNG_SOCKET_DATA.getLocalizedText());
                    }
                }
            }
        }
    }

    private void handleSamsungSyncBinder(XC_MethodHook.MethodHookParam param) {
        int intValue = ((Integer) param.args[1]).intValue();
        int intValue2 = ((Integer) param.args[Build.VERSION.SDK_INT > 33 ? 3 : 2]).intValue();
        int intValue3 = ((Integer) param.args[Build.VERSION.SDK_INT > 33 ? 5 : 4]).intValue();
        String str = (String) param.args[Build.VERSION.SDK_INT > 33 ? 4 : 3];
        StringBuilder sb = new StringBuilder();
        StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb, intValue);
        StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb, intValue2);
        Logger.debug(sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(str).toString());
        if (intValue3 == 1 && (!str.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) || intValue2 != -1)) {
            return;
        }
        if (StringDecoder.getReleaseChannel() == ReleaseChannel.AUTO || StringDecoder.getReleaseChannel() == ReleaseChannel.NATIVE_ONLY_SYSTEM) {
            ArrayList<PackageRecord> uidPackages = AppInfoCache.getUidPackages(intValue);
            if (uidPackages != null && !uidPackages.isEmpty()) {
                for (PackageRecord packageRecord : uidPackages) {
                    if (packageRecord != null) {
                        if (StringDecoder.isBinderExempt(packageRecord.userId, packageRecord.packageName)) {
                            continue;
                        }
                        ((ModuleHookSpec) this.target).target.unfreezePackage(packageRecord, LocalizedText.RECEIVED_SAMSUNG_SYNC_BINDER.getLocalizedText());
                    }
                }
            }
        }
    }

    @Override
    public void onAfter(XC_MethodHook.MethodHookParam param) {
        switch (this.position) {
            case 0:
                DeepDozeManager.idleController = param.thisObject;
                DeepDozeManager.expectedState = XposedHelpers.getStaticIntField(param.thisObject.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (o000000o_2.getBatteryOptControlMode() != ProcessType.DEFAULT) {
                    synchronized ((AppListHook) ((VersionHook) this.target).state) {
                        ((AppListHook) ((VersionHook) this.target).state).refreshAppList();
                    }
                }
                return;
            case 12:
                int intValue = ((Integer) param.args[0]).intValue();
                SocketParcel socketParcel = new SocketParcel(param.args[1]);
                Handlers.binderHandler.post(new ProcessTask(this, socketParcel, intValue, 1));
                return;
            case 13:
                if (((Boolean) param.getResult()).booleanValue()) {
                    int intValue2 = ((Integer) param.args[0]).intValue();
                    SocketParcel socketParcel2 = new SocketParcel(param.args[1]);
                    Handlers.binderHandler.post(new ProcessTask(this, socketParcel2, intValue2, 2));
                    return;
                }
                return;
            case 23:
                VersionHook versionHook = (VersionHook) this.target;
                ((AppListHook) versionHook.state).bridge = new ReflectedInstance(versionHook.classLoader, param.thisObject);
                ListenerRegistry.addListener(PriorityLevels.LEVEL_NONE);
                return;
            default:
        }
    }

    @Override
    public void onBefore(XC_MethodHook.MethodHookParam param) {
        AppRecord appRecord;
        PackageRecord findAppInfo;
        switch (this.position) {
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
                String packageName = intent.getComponent() == null ? intent.getPackage() : intent.getComponent().getPackageName();
                // uid / 100000 is the Android user id
                PackageRecord findAppInfo2 = AppInfoCache.findAppInfo(intValue / 100000, packageName);
                if (findAppInfo2 != null) {
                    Handlers.broadcastHandler.post(new TaskRunnable(this, 10, findAppInfo2));
                }
                return;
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
                PackageRecord findAppInfo3 = AppInfoCache.findAppInfo(intValue2 / 100000, packageName2);
                if (findAppInfo3 != null) {
                    Handlers.broadcastHandler.post(new TaskRunnable(this, 11, findAppInfo3));
                }
                return;
            case 3:
                ReflectHook reflectHook = (ReflectHook) this.target;
                Object obj = reflectHook.paramHolder;
                if (obj != null) {
                    int intValue3 = ((Integer) param.args[((HookParams) obj).uidIndex]).intValue();
                    String str = (String) param.args[((HookParams) reflectHook.paramHolder).packageIndex];
                    int i = ((HookParams) reflectHook.paramHolder).flagIndex;
                    boolean booleanValue = i != -1 ? Build.VERSION.SDK_INT > 33 ? XposedHelpers.getBooleanField(param.args[i], StringDecoder.decode(new byte[]{}, new byte[]{})) : ((Boolean) param.args[i]).booleanValue() : true;
                    if (BroadcastDispatcher.checkPolicy(reflectHook.controller, str, intValue3, booleanValue, ProcessFlags.BIND_SERVICE) == FreezeSwitchAction.SKIP) {
                        Integer cachedValue = HookResults.cachedValue;
                        if (cachedValue == null) {
                            try {
                                cachedValue = XposedHelpers.getStaticIntField(ActivityManager.class, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } catch (Throwable th4) {
                                cachedValue = 0;
                            }
                            HookResults.cachedValue = cachedValue;
                        }
                        cachedValue.intValue();
                        param.setResult(cachedValue);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                int intValue4 = ((Integer) param.args[Build.VERSION.SDK_INT <= 28 ? 1 : 0]).intValue();
                String str2 = Build.VERSION.SDK_INT > 28 ? (String) param.args[3] : param.args[2] instanceof String ? (String) param.args[2] : (String) param.args[4];
                if (BroadcastDispatcher.checkPolicy(((FeatureHook) this.target).helper, str2, intValue4, true, ProcessFlags.BROADCAST) == FreezeSwitchAction.SKIP) {
                    param.setResult(HookResults.getCachedValue());
                    return;
                }
                return;
            case 5:
                int intValue5 = ((Integer) param.args[0]).intValue();
                String str3 = (String) param.args[3];
                if (BroadcastDispatcher.checkPolicy(((FeatureHook) this.target).helper, str3, intValue5, true, ProcessFlags.PENDING_INTENT) == FreezeSwitchAction.SKIP) {
                    param.setResult(HookResults.getCachedValue());
                    return;
                }
                return;
            case 6:
                ReflectHook reflectHook2 = (ReflectHook) this.target;
                Object obj2 = reflectHook2.paramHolder;
                if (obj2 != null) {
                    int intValue6 = ((Integer) param.args[((HookParams) obj2).uidIndex]).intValue();
                    String str4 = (String) param.args[((HookParams) reflectHook2.paramHolder).packageIndex];
                    int i2 = ((HookParams) reflectHook2.paramHolder).flagIndex;
                    boolean booleanValue2 = i2 != -1 ? Build.VERSION.SDK_INT > 33 ? XposedHelpers.getBooleanField(param.args[i2], StringDecoder.decode(new byte[]{}, new byte[]{})) : ((Boolean) param.args[i2]).booleanValue() : true;
                    HookBase hookBase = this.target;
                    if (BroadcastDispatcher.checkPolicy(((ReflectHook) hookBase).controller, str4, intValue6, booleanValue2, ProcessFlags.START_SERVICE) == FreezeSwitchAction.SKIP) {
                        param.setResult(new ComponentName(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                        return;
                    }
                    return;
                }
                return;
            case 7:
                int intValue7 = ((Integer) param.args[0]).intValue();
                Integer num = (Integer) param.args[1];
                int intValue8 = ((Integer) param.args[2]).intValue();
                boolean booleanValue3 = ((Boolean) param.args[5]).booleanValue();
                if (!booleanValue3) {
                    if (StringDecoder.getReleaseChannel() == ReleaseChannel.AUTO || StringDecoder.getReleaseChannel() == ReleaseChannel.NATIVE || ((intValue8 <= 1000 || intValue8 > 1999) && StringDecoder.getReleaseChannel() == ReleaseChannel.NATIVE_ONLY_SYSTEM)) {
                        appRecord = (AppRecord) EntryCache.entries.get(num);
                        if (appRecord != null && !GlobalVars.globalSettings.compatibleMode) {
                            if (appRecord.stateChanging && !StringDecoder.isBinderExempt(appRecord.userId, appRecord.packageName)) {
                                ((FeatureHook) this.target).helper.unfreezePackage(appRecord.getOrCreateRecord(), LocalizedText.RECEIVED_MILLET_SYNC_BINDER.getLocalizedText());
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
                                    ((FeatureHook) this.target).helper.unfreezePackage(packageRecord, LocalizedText.RECEIVED_MILLET_SYNC_BINDER.getLocalizedText());
                                }
                            }
                        }
                    }
                    return;
                }
                return;
            case 8:
                if (!GlobalVars.socketDataReceived) {
                    GlobalVars.socketDataReceived = true;
                }
                int intValue9 = ((Integer) param.args[0]).intValue();
                long longValue = ((Long) param.args[1]).longValue();
                ArrayList<PackageRecord> uidPackages3 = AppInfoCache.getUidPackages(intValue9);
                if (uidPackages3 != null && !uidPackages3.isEmpty()) {
                    for (PackageRecord packageRecord2 : uidPackages3) {
                        if (packageRecord2 == null) {
                            continue;
                        }
                        String str5 = packageRecord2.packageName;
                        int i3 = packageRecord2.userId;
                        if (StringDecoder.isManaged(i3, str5) && StringDecoder.allowsSocketUnfreeze(i3, str5)) {
                            ((FeatureHook) this.target).helper.unfreezePackage(packageRecord2,
                                    LocalizedText.RECEIVED_MILLET_SOCKET_DATA.getLocalizedText() + " " + LocalizedText.DELAY.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + (SystemClock.uptimeMillis() - longValue) + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    }
                }
                return;
            case 9:
                if (!GlobalVars.reportSignalReceived) {
                    GlobalVars.reportSignalReceived = true;
                }
                int intValue10 = ((Integer) param.args[1]).intValue();
                appRecord = (AppRecord) EntryCache.entries.get(intValue10);
                if (appRecord != null) {
                    int i4 = appRecord.pid;
                    if (appRecord.isIdle() || !appRecord.stateChanging) {
                        return;
                    }
                    try {
                        // lets the undeclared FileNotFoundException be caught
                        if (false) {
                            throw (FileNotFoundException) null;
                        }
                        ((ProcessFreezer) ((FeatureHook) this.target).helper.processFreezer).freezeProcessTree(appRecord);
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
            case 10:
                if (!XposedHelpers.getBooleanField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    appRecord = EntryCache.getEntry(Binder.getCallingPid());
                    if (appRecord != null && !GlobalVars.globalSettings.compatibleMode) {
                        findAppInfo = appRecord.getOrCreateRecord();
                        if (findAppInfo != null) {
                            Handlers.binderHandler.post(new EnableTask(this, findAppInfo, 1));
                        }
                    } else {
                        ArrayList arrayList = AppInfoCache.getUidPackages(Binder.getCallingUid());
                        if (arrayList != null && !arrayList.isEmpty()) {
                            for (Object obj3 : arrayList) {
                                PackageRecord packageRecord3 = (PackageRecord) obj3;
                                if (packageRecord3 == null) {
                                    continue;
                                }
                                Handlers.binderHandler.post(new EnableTask(this, packageRecord3, 0));
                            }
                        }
                    }
                }
                return;
            case 11:
                appRecord = EntryCache.getEntry(Binder.getCallingPid());
                if (appRecord != null && !GlobalVars.globalSettings.compatibleMode) {
                    findAppInfo = appRecord.getOrCreateRecord();
                    if (findAppInfo != null) {
                        Handlers.binderHandler.post(new DisableTask(this, findAppInfo, 1));
                    }
                } else {
                    ArrayList arrayList2 = AppInfoCache.getUidPackages(Binder.getCallingUid());
                    if (arrayList2 != null && !arrayList2.isEmpty()) {
                        for (Object obj4 : arrayList2) {
                            PackageRecord packageRecord4 = (PackageRecord) obj4;
                            if (packageRecord4 == null) {
                                continue;
                            }
                            Handlers.binderHandler.post(new DisableTask(this, packageRecord4, 0));
                        }
                    }
                }
                return;
            case 14:
                String str8 = (String) XposedHelpers.callMethod(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0]);
                int intValue11 = ((Integer) XposedHelpers.callMethod(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0])).intValue();
                int intValue12 = ((Integer) XposedHelpers.callMethod(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0])).intValue();
                String str9 = (String) XposedHelpers.getObjectField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                PackageRecord findAppInfo4 = AppInfoCache.findAppInfo(intValue12, str8);
                if (GlobalVars.globalSettings.compatibleMode) {
                    ArrayList arrayList3 = AppInfoCache.getUidPackages(intValue11);
                    if (arrayList3 != null) {
                        for (Object obj5 : arrayList3) {
                            PackageRecord packageRecord5 = (PackageRecord) obj5;
                            if (packageRecord5 == null) {
                                continue;
                            }
                            if (!AppOpsChecker.isBackgroundPlayActive(packageRecord5.userId, packageRecord5.packageName)) {
                                continue;
                            } else {
                                MediaStateHandler.postMediaEvent(1, ((ModuleHookSpec) this.target).target, str9, packageRecord5);
                            }
                        }
                        return;
                    }
                    return;
                } else if (findAppInfo4 == null || !AppOpsChecker.isBackgroundPlayActive(findAppInfo4.userId, findAppInfo4.packageName)) {
                    return;
                } else {
                    MediaStateHandler.postMediaEvent(1, ((ModuleHookSpec) this.target).target, str9, findAppInfo4);
                    return;
                }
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

    private void handleTrimMemory(XC_MethodHook.MethodHookParam param) {
        Object obj = param.thisObject;
        IBinder iBinder = null;
        if (obj != null) {
            iBinder = (IBinder) XposedHelpers.callMethod(obj, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0]);
        }
        AppRecord appRecord2 = (AppRecord) AppStateRegistry.stateMap.get(iBinder);
        if (appRecord2 == null) {
            return;
        }
        int i = appRecord2.pid;
        if (GlobalVars.globalSettings.trimMemoryUnfreeze) {
            if (appRecord2.processName.equals(appRecord2.packageName)) {
                ((ModuleHookSpec) this.target).target.unfreezePackage(appRecord2.getOrCreateRecord(), LocalizedText.TRIM_MEMORY.getLocalizedText());
                return;
            }
            if (appRecord2.isIdle() || !appRecord2.stateChanging) {
                return;
            }
            try {
                // lets the undeclared FileNotFoundException be caught
                if (false) {
                    throw (FileNotFoundException) null;
                }
                ((ProcessFreezer) ((ModuleHookSpec) this.target).target.processFreezer).releaseProcess(appRecord2);
                Logger.info(appRecord2.getDescription() + " " + LocalizedText.TRIM_MEMORY.getLocalizedText());
            } catch (FileNotFoundException e) {
                StringBuilder sb = new StringBuilder();
                sb.append(LocalizedText.THAW.getLocalizedText());
                sb.append(" ");
                sb.append(appRecord2.getDescription());
                StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb, i);
                Logger.error(sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(appRecord2.curState)
                        .append(" ").append(LocalizedText.FAILED.getLocalizedText())
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .append(LocalizedText.PROCESS_DIED_OR_NOT_SUPPORTED.getLocalizedText()).toString());
            } catch (Exception e2) {
                StringBuilder sb = new StringBuilder();
                sb.append(LocalizedText.THAW.getLocalizedText());
                sb.append(" ");
                sb.append(appRecord2.getDescription());
                StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, sb, i);
                Logger.error(sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(appRecord2.curState)
                        .append(" ").append(LocalizedText.FAILED.getLocalizedText())
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .append(LocalizedText.EXCEPTION.getLocalizedText())
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString());
                TaskExecutor.logStackTrace(e2);
            }
        }
    }
}
