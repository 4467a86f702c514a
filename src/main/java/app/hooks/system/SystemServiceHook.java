/*
 * Dispatches Xposed before and after callbacks on system-service methods by the integer hookType
 * fixed at construction, and casts target to whichever owner type that case expects, such as
 * ServiceHook, FeatureHook, FreezeController, UnfreezeKernelListener, VersionHook, ModeHook or
 * SystemReadyListener. Many cases turn the hooked call into a PackageRecord through AppInfoCache,
 * ProcessRegistry or EntryCache. They then thaw it through a controller, schedule a later freeze
 * on TaskScheduler, or post a task to one of the Handlers threads. Broadcast and shell cases can
 * call param.setResult, which under Xposed makes the result final and, in onBefore, stops the
 * original method from running. With compatibleMode on, lookups go by uid and act on every package
 * that shares it; otherwise one package is resolved by user and name.
 */
package app.hooks.system;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioPlaybackConfiguration;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.emoji2.text.HookTask;

import com.alibaba.fastjson2.ProcessRecordFactory;
import com.alibaba.fastjson2.SharedHelpers;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.io.File;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nep.timeline.freezer.GlobalVars;

import app.hook.support.AppUtils;
import app.hook.support.FieldNames;

import app.hook.task.PlayerEventTask;
import app.hook.task.PlayerReleaseTask;
import app.hook.task.PlayerBanTask;

import app.hook.base.SafeMethodHook;

import app.binder.freeze.BroadcastDispatcher;
import app.binder.freeze.HookResults;
import broadcast.ShellAction;
import app.binder.freeze.TaskExecutor;

import app.applist.DeviceMode;

import app.event.ListenerRegistry;
import app.event.FreezeListeners;

import app.freezer.AppOpsChecker;

import intent.PendingIntentExtras;

import app.hook.service.UnfreezeKernelListener;

import app.log.LocalizedText;
import app.log.Logger;

import hooks.lookup.ServiceHook;

import media.AudioRecordWrapper;

import hooks.mode.ModeHook;

import app.monitor.AppStateTracker;
import app.monitor.MediaStateHandler;
import app.monitor.VpnStateHandler;

import app.process.hook.AppInfoCache;
import app.process.hook.ContextHolder;
import app.process.hook.DeepDozeManager;
import app.process.hook.EntryCache;
import app.process.hook.FieldSnapshot;
import app.process.hook.HookState;
import app.process.hook.ScreenStatus;
import app.process.hook.ProcessRegistry;
import app.process.hook.PhaseState;

import app.hook2.AppListHook;
import app.hook2.AppRecord;
import app.hook2.IntentHolder;
import app.hook2.LayoutHolder;
import app.hook2.PackageRecord;
import app.hook2.ProcessRecord;

import app.hook4.HookResultRunnable;

import app.sched.PendingTask;
import app.sched.TaskScheduler;

import app.screen.BinderRegistry;

import hook.HookProfile;

import app.config.ReleaseChannel;
import state.ResultCode;

import app.hook.system.RecordingConfigTask;
import app.hook.system.SystemReadyListener;

import app.hook.FreezeController;
import app.hook.TaskRunnable;

import app.fragment.StringBuilderHelper;

import app.threads.Handlers;

import app.update.KeyUpdateTask;

import strings.StringDecoder;

import hooks.version.VersionHook;
import hook.AlarmManagerHolder;

// 按 hookType 分派处理系统服务相关的 Hook
public final class SystemServiceHook extends SafeMethodHook {
    /**
     * Picks the branch in onBefore or onAfter; the two switches share no value, so each hookType
     * is handled by at most one callback, and a value absent from both makes the hook do nothing.
     */
    public final int hookType;
    /**
     * Owner object whose concrete type must match hookType, because each case casts it directly; a
     * mismatched pair fails with ClassCastException on the first callback rather than at
     * construction.
     */
    public final Object target;

    public SystemServiceHook(int hookType, Object target) {
        this.hookType = hookType;
        this.target = target;
    }

    /**
     * Runs before the hooked method with its raw arguments; the argument positions read in each
     * case are fixed per hookType, and any branch that calls param.setResult replaces the original
     * method's result and skips its body.
     */
    @Override
    public void onBefore(XC_MethodHook.MethodHookParam param) {
        switch (hookType) {
            case 0: {
                Object windowObject;
                // From API 30 the hooked object is itself the window object; on API 29 and below
                // it is reached through two nested fields looked up by name.
                if (Build.VERSION.SDK_INT > 29) {
                    windowObject = param.thisObject;
                } else {
                    windowObject = XposedHelpers.getObjectField(XposedHelpers.getObjectField(param.thisObject,
                            StringDecoder.decode(new byte[]{}, new byte[]{})),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                // Built before the check below so the posted WindowTask holds a wrapper made on
                // the hook thread, not on windowHandler.
                LayoutHolder layoutHolder = new LayoutHolder(windowObject);
                // Work is posted only when this boolean method on the window returns false; a true
                // result leaves the window untouched.
                if (!(Boolean) XposedHelpers.callMethod(windowObject,
                        StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0])) {
                    boolean hasSurface = (Boolean) param.args[0];
                    // The priority is read here because myTid() would name a different thread once
                    // the task runs on windowHandler; WindowTask receives it along with the
                    // surface flag from args[0].
                    int threadPriority = android.os.Process.getThreadPriority(android.os.Process.myTid());
                    Handlers.windowHandler.post(new WindowTask(this, threadPriority, layoutHolder, hasSurface));
                }
                break;
            }
            case 2: {
                // userId comes from a field of the hooked object, while the target package comes
                // from the component PendingIntentExtras resolves out of args[0]; an unresolved
                // component or an unknown package posts nothing.
                int userId = XposedHelpers.getIntField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                PendingIntentExtras extras = new PendingIntentExtras(param.args[0]);
                ComponentName componentName = extras.getResolvedComponentName();
                if (componentName != null) {
                    PackageRecord packageRecord = AppInfoCache.findAppInfo(userId, componentName.getPackageName());
                    if (packageRecord != null) {
                        // The trailing 1 tells HookTask which of the two paths it came from; case
                        // 3 posts the same task with 2.
                        Handlers.accessibilityHandler.post(new HookTask(this, packageRecord, extras, 1));
                    }
                }
                break;
            }
            case 3: {
                int userId = XposedHelpers.getIntField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                PendingIntentExtras extras = new PendingIntentExtras(param.args[0]);
                ComponentName componentName = extras.getResolvedComponentName();
                if (componentName != null) {
                    PackageRecord packageRecord = AppInfoCache.findAppInfo(userId, componentName.getPackageName());
                    if (packageRecord != null) {
                        // Same lookup as case 2; only the final HookTask argument differs.
                        Handlers.accessibilityHandler.post(new HookTask(this, packageRecord, extras, 2));
                    }
                }
                break;
            }
            case 5: {
                // args[0] turned into a string is the key into connectionStates; keys that are
                // absent or map to null leave the call untouched.
                String className = param.args[0].toString();
                ServiceHook serviceHook = (ServiceHook) target;
                if (serviceHook.connectionStates.containsKey(className)) {
                    Integer connectionState = (Integer) serviceHook.connectionStates.get(className);
                    if (connectionState != null) {
                        // Outside OFFICIAL mode the connection records are tracked here in
                        // ServiceHook.cache; in OFFICIAL mode the whole state change is handed to
                        // AppOpsChecker and AppStateTracker further down.
                        if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
                            Object thisObject = param.thisObject;
                            // The service binder is the cache key, so every state change for one
                            // binding resolves to the same ProcessRecord.
                            IBinder serviceBinder = (IBinder) XposedHelpers.getObjectField(thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            ProcessRecord connection = null;
                            // States 1 to 4 create or reuse the cached record; computeIfAbsent
                            // calls ProcessRecordFactory only the first time a binder is seen.
                            // States 5 and 6 remove the entry but still return the removed record,
                            // so its package can be updated one last time. Any other state leaves
                            // connection null and does nothing.
                            switch (connectionState) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    connection = (ProcessRecord) ServiceHook.cache.computeIfAbsent(serviceBinder, new ProcessRecordFactory(1, thisObject));
                                    break;
                                case 5:
                                case 6:
                                    connection = (ProcessRecord) ServiceHook.cache.remove(serviceBinder);
                                    break;
                            }
                            if (connection != null) {
                                PackageRecord packageRecord = connection.getPackageRecord();
                                if (packageRecord != null) {
                                    // System apps are never thawed or scheduled from this path.
                                    if (!packageRecord.isSystemApp()) {
                                        // TaskRunnable kind 6 is posted for every non-system state
                                        // change, before the frozen check, so it runs whether or
                                        // not the package is thawed below.
                                        Handlers.serviceHandler.post(new TaskRunnable(this, 6, packageRecord));
                                        // State 1 on a frozen package thaws it forcibly and posts
                                        // a freeze 3000 ms later, and skips the connection
                                        // bookkeeping that follows.
                                        if (connectionState == 1 && packageRecord.state.frozen) {
                                            serviceHook.controller.thaw(packageRecord, true);
                                            TaskScheduler.post(packageRecord, 3000L);
                                        } else {
                                            // On API 30 and above the bookkeeping runs only when
                                            // the per-package foreground check mode is
                                            // ResultCode.TWO; any other mode returns here.
                                            if (Build.VERSION.SDK_INT >= 30) {
                                                String packageName = packageRecord.packageName;
                                                if (SharedHelpers.getForegroundCheckMode(packageRecord.userId, packageName) != ResultCode.TWO) {
                                                    return;
                                                }
                                            }
                                            // Per-package set of live service connections; its
                                            // emptiness decides whether the package counts as
                                            // having a service connection.
                                            HashSet<ProcessRecord> connectedProcesses = packageRecord.state.serviceConnections;
                                            // 加锁防止竞态修改
                                            synchronized (connectedProcesses) {
                                                boolean changed = false;
                                                // Only state 3 adds; states 1 (reached only when not
                                                // frozen), 2, 4, 5 and 6 remove. HashSet add and
                                                // remove return false for a duplicate add or a
                                                // missing entry, so a repeated state never triggers
                                                // the logging and scheduling twice.
                                                if (connectionState == 3) {
                                                    changed = connectedProcesses.add(connection);
                                                } else {
                                                    changed = connectedProcesses.remove(connection);
                                                }
                                                if (changed) {
                                                    // The last connection just went away; logging and
                                                    // scheduling happen only when
                                                    // setHasServiceConnection(false) reports a change.
                                                    if (connectedProcesses.isEmpty()) {
                                                        if (packageRecord.state.setHasServiceConnection(false)) {
                                                            Logger.debug(packageRecord.getUniqueKey() + " " + LocalizedText.IS_BACKGROUND.getLocalizedText());

                                                            // The grouped path is taken when exactly one of the
                                                            // two flags is true. With debugMode on,
                                                            // absoluteFreeze on and the package absent from
                                                            // absoluteApps, true != false gives a PendingTask
                                                            // with 1000 ms inside a 3000 ms group delay. With
                                                            // debugMode off both are false, so scheduleLater is
                                                            // used.
                                                            boolean debugAbsoluteCase = GlobalVars.globalSettings.absoluteFreeze && GlobalVars.globalSettings.debugMode;
                                                            boolean isWhitelisted = GlobalVars.globalSettings.debugMode &&
                                                                    GlobalVars.appSettings.absoluteApps.contains(AppUtils.appendIndex(packageRecord.userId, packageRecord.packageName));
                                                            if (debugAbsoluteCase != isWhitelisted) {
                                                                TaskScheduler.scheduleGroup(new PendingTask(packageRecord, true, -1, 1000L), 3000L);
                                                            } else {
                                                                TaskScheduler.scheduleLater(packageRecord);
                                                            }
                                                        }
                                                    } else if (packageRecord.state.setHasServiceConnection(true)) {
                                                        Logger.debug(packageRecord.getUniqueKey() + " " + LocalizedText.IS_FOREGROUND.getLocalizedText());
                                                        serviceHook.controller.thaw(packageRecord, false);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // OFFICIAL mode builds the connection record from the state and the
                            // hooked object and leaves all freeze decisions to AppStateTracker.
                            ProcessRecord connection = AppOpsChecker.createConnection(connectionState, param.thisObject);
                            AppStateTracker.update(serviceHook.controller, connection, connectionState);
                        }
                    }
                }
                break;
            }
            case 6: {
                Object[] args = param.args;
                Object connectionObject = args[0];
                // args[1] is the connection state passed unchanged to AppStateTracker; a null
                // args[0] skips the update entirely.
                int state = (int) args[1];
                if (connectionObject != null) {
                    ProcessRecord connection = AppOpsChecker.createConnection(state, connectionObject);
                    AppStateTracker.update(((FeatureHook) target).controller, connection, state);
                }
                break;
            }
            case 10:
                // 处理非应用 UID 发起的命令
                if (!android.os.Process.isApplicationUid(Binder.getCallingUid())) {
                    // The hooked command object supplies its argument array by reflection; a null
                    // or empty array leaves the original method to handle the call.
                    Object result = XposedHelpers.callMethod(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (result != null) {
                        String[] cmds = (String[]) result;
                        if (cmds.length > 0) {
                            // Output goes to the PrintWriter taken from the same command object,
                            // so the text appears in the caller's shell output.
                            PrintWriter pw = (PrintWriter) XposedHelpers.callMethod(param.thisObject,
                                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                            // Only a first word that equals the StringDecoder token, lowercased,
                            // is handled here; any other command keeps its normal behaviour
                            // because no result is set.
                            if (cmds[0].equals(StringDecoder.decode(new byte[]{}, new byte[]{}).toLowerCase())) {
                                // A bare token with no action prints help and reports 0.
                                if (cmds.length != 1) {
                                    String action = cmds[1];
                                    // A blank action also prints help instead of failing the
                                    // lookup below.
                                    if (action == null || action.trim().isEmpty()) {
                                        HookProfile.printHelp(pw);
                                        param.setResult(0);
                                        return;
                                    }
                                    ShellAction shellAction = null;
                                    // Matching is case-insensitive on the enum constant name, so
                                    // an action typed in any case selects the same ShellAction;
                                    // the first match wins.
                                    for (ShellAction candidate : ShellAction.values()) {
                                        if (candidate.name().equalsIgnoreCase(action)) {
                                            shellAction = candidate;
                                            break;
                                        }
                                    }
                                    // An unknown action is echoed back between two StringDecoder
                                    // strings, and the command still reports 0.
                                    if (shellAction == null) {
                                        pw.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + action + StringDecoder.decode(new byte[]{}, new byte[]{}));
                                        param.setResult(0);
                                        return;
                                    }
                                    try {
                                        // Everything after the action is the target. For example,
                                        // cmds of length 4 gives two target arguments, while
                                        // length 2 gives none and prints help.
                                        String[] targetArgs = Arrays.copyOfRange(cmds, 2, cmds.length);
                                        if (targetArgs.length == 0) {
                                            HookProfile.printHelp(pw);
                                        } else {
                                            // parseTarget turns the target arguments into a
                                            // PackageRecord and receives the writer for its own
                                            // messages.
                                            PackageRecord packageRecord = HookProfile.parseTarget(pw, targetArgs);
                                            if (packageRecord == null) return;
                                            // Each of the four matched actions maps to one
                                            // controller or scheduler call: unfreezePackage with a
                                            // reason, an immediate post, a post 3000 ms later, or
                                            // a non-forced thaw.
                                            if (shellAction == ShellAction.OooO0Oo) {
                                                SharedHelpers.freezeController.unfreezePackage(packageRecord, StringDecoder.decode(new byte[]{}, new byte[]{}));
                                            } else if (shellAction == ShellAction.OooO00o) {
                                                TaskScheduler.post(packageRecord, 0L);
                                            } else if (shellAction == ShellAction.OooO0O0) {
                                                TaskScheduler.post(packageRecord, 3000L);
                                            } else if (shellAction == ShellAction.OooO0OO) {
                                                SharedHelpers.freezeController.thaw(packageRecord, false);
                                            }
                                            // This line is printed after any matched action,
                                            // including one that matches none of the four
                                            // branches.
                                            pw.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                        }
                                        // Setting 0 replaces the original method's result, so the
                                        // platform never parses this command itself.
                                        param.setResult(0);
                                    } catch (Exception e) {
                                        // A failure inside the action is reported with the action
                                        // name and the exception message, then 0 is returned as
                                        // well.
                                        pw.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + action + StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                                        param.setResult(0);
                                        return;
                                    }
                                } else {
                                    HookProfile.printHelp(pw);
                                    param.setResult(0);
                                }
                            }
                        }
                    }
                }
                break;
            case 8: {
                // A null start request is ignored.
                Object startRequest = param.args[0];
                if (startRequest != null) {
                    FeatureHook featureHook = (FeatureHook) target;
                    if (Build.VERSION.SDK_INT > 28) {
                        // On API 29 and above the start request becomes a state-1 connection and
                        // goes to AppStateTracker, like cases 5 and 6 in OFFICIAL mode.
                        ProcessRecord connection = AppOpsChecker.createConnection(1, startRequest);
                        AppStateTracker.update(featureHook.controller, connection, 1);
                    } else {
                        int sdk = Build.VERSION.SDK_INT;
                        // 以下读取的结果未被使用
                        if (sdk > 29) {
                            IBinder binder = (IBinder) XposedHelpers.getObjectField(startRequest,
                                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                        } else if (sdk > 28) {
                            IBinder binder = (IBinder) XposedHelpers.getObjectField(XposedHelpers.getObjectField(startRequest,
                                    StringDecoder.decode(new byte[]{}, new byte[]{})),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                        } else {
                            IBinder binder = (IBinder) XposedHelpers.getObjectField(XposedHelpers.getObjectField(XposedHelpers.getObjectField(startRequest,
                                    StringDecoder.decode(new byte[]{}, new byte[]{})),
                                    StringDecoder.decode(new byte[]{}, new byte[]{})),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                        ActivityInfo activityInfo = (ActivityInfo) XposedHelpers.getObjectField(startRequest,
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                        ((Integer) XposedHelpers.callMethod(startRequest,
                                StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0])).intValue();
                        if (sdk > 29) {
                            ((Integer) XposedHelpers.callMethod(startRequest,
                                    StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0])).intValue();
                        } else {
                            Object attached = XposedHelpers.getObjectField(startRequest,
                                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                            if (attached != null) {
                                if (sdk > 28) {
                                    ((Integer) XposedHelpers.callMethod(attached,
                                            StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0])).intValue();
                                } else {
                                    XposedHelpers.getIntField(attached,
                                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                                }
                            }
                        }
                        // Package and process names are read straight from the start request
                        // fields.
                        String packageName = (String) XposedHelpers.getObjectField(startRequest,
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String processName = (String) XposedHelpers.getObjectField(startRequest,
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // The field holding the user id has a different name from API 29 on, so
                        // the StringDecoder name is chosen by SDK level.
                        int userId = XposedHelpers.getIntField(startRequest, sdk > 28
                                ? StringDecoder.decode(new byte[]{}, new byte[]{})
                                : StringDecoder.decode(new byte[]{}, new byte[]{}));
                        PackageRecord packageRecord = AppInfoCache.findAppInfo(userId, packageName);
                        if (packageRecord == null) {
                            packageRecord = AppInfoCache.findAppInfo(userId, packageName);
                        }
                        // A package about to start a process is thawed without force, so it can
                        // run.
                        if (packageRecord != null) {
                            featureHook.controller.thaw(packageRecord, false);
                        }
                    }
                }
                break;
            }
            case 25:
                handleIntentDispatch(param);
                break;
            case 11:
                postSdkCheck(param);
                break;
            case 21:
                notifyReceivedBinder(param);
                break;
            case 22:
                handleBroadcastClear(param);
                break;
            case 23:
                handleBroadcastBlock(param);
                break;
            case 24:
                blockBroadcastIntent(param);
                break;
            case 26:
                handleBroadcastReceive(param);
                break;
            case 29:
                handleBroadcastSkip(param);
                break;
            case 13:
                addPendingTop(param);
                break;
            case 15:
                handleProcessStarted(param);
                break;
            case 18:
                handleAudioPlaybackStart(param);
                break;
            case 19:
                handleAudioPlaybackStop(param);
                break;
            case 20: {
                // The hooked object is resolved to an AppRecord; objects that ProcessRegistry does
                // not know, and packages that are not freezable, are ignored.
                AppRecord appRecord = ProcessRegistry.findAppRecord(param.thisObject);
                if (appRecord != null) {
                    PackageRecord packageRecord = appRecord.getOrCreateRecord();
                    if (packageRecord != null) {
                        if (packageRecord.isFreezable()) {
                            boolean backup = (boolean) param.args[0];
                            // Logging and scheduling run only when setBackup reports a change of
                            // the backup flag, so repeated calls with the same value have no
                            // effect.
                            if (packageRecord.state.setBackup(backup)) {
                                // When the backup ends, a freeze is scheduled 3 * 1000 = 3000 ms
                                // later; when it starts, the package is reported and thawed
                                // without force so the backup can reach it.
                                if (!backup) {
                                    StringBuilder builder = new StringBuilder();
                                    StringBuilderHelper.appendFormatted(LocalizedText.APP, builder, " ", packageRecord, " ");
                                    Logger.debug(builder.append(LocalizedText.BACKUP_END.getLocalizedText()).toString());
                                    TaskScheduler.schedule(packageRecord, 3 * 1000L);
                                } else {
                                    StringBuilder builder = new StringBuilder();
                                    StringBuilderHelper.appendFormatted(LocalizedText.APP, builder, " ", packageRecord, " ");
                                    StringBuilderHelper.appendAndReport(LocalizedText.START_BACKUP, builder);
                                    ((FeatureHook) target).controller.thaw(packageRecord, false);
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 9:
                // Below API 32 the call is acted on only when args[3] is true; on API 32 and above
                // it always proceeds.
                if (Build.VERSION.SDK_INT < 32 && !(boolean) param.args[3]) {
                    return;
                }
                // compatibleMode thaws every frozen package that shares the uid; each is thawed
                // forcibly and a freeze is posted 6000 ms later.
                if (GlobalVars.globalSettings.compatibleMode) {
                    int uid = XposedHelpers.getIntField(param.thisObject,
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    List<PackageRecord> packages = AppInfoCache.getUidPackages(uid);
                    if (packages != null && !packages.isEmpty()) {
                        for (PackageRecord packageRecord : packages) {
                            if (packageRecord != null) {
                                if (packageRecord.state.frozen) {
                                    ((FeatureHook) target).controller.thaw(packageRecord, true);
                                    TaskScheduler.post(packageRecord, 6000L);
                                }
                            }
                        }
                    }
                } else {
                    // The non-compatible path resolves a single package from the ApplicationInfo
                    // and uid fields of the hooked object.
                    ApplicationInfo applicationInfo = (ApplicationInfo) XposedHelpers.getObjectField(param.thisObject,
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    int uid = XposedHelpers.getIntField(param.thisObject,
                            StringDecoder.decode(new byte[]{}, new byte[]{}));

                    PackageRecord packageRecord = AppInfoCache.findAppInfo(uid, applicationInfo.packageName);
                    if (packageRecord != null) {
                        if (packageRecord.state.frozen) {
                            ((FeatureHook) target).controller.thaw(packageRecord, true);
                            TaskScheduler.post(packageRecord, 6000L);
                        }
                    }
                }
                break;
            case 12:
                // 深度 Doze
                applyDozeMode(param);
                break;
        }
    }
    /**
     * Does nothing when disableDoze is set. Otherwise args[0] true schedules the doze check and
     * false cancels it, both with the context from the AppListHook state behind the VersionHook
     * target.
     */
    private void applyDozeMode(XC_MethodHook.MethodHookParam param){
        if (!GlobalVars.globalSettings.disableDoze) {
            boolean enable = (boolean) param.args[0];
            // Locking on the manager class keeps a schedule and a cancel from concurrent calls
            // from interleaving.
            synchronized (DeepDozeManager.class)  {
                if (enable) {
                    DeepDozeManager.scheduleDozeCheck(((AppListHook) ((VersionHook) target).state).getContext());
                } else {
                    DeepDozeManager.cancelDozeCheck(((AppListHook) ((VersionHook) target).state).getContext());
                }
            }
    
        }
    }
    /**
     * Unfreezes frozen packages whose process is being moved to the pending-top state, as passed
     * in args[0].
     */
    private void addPendingTop(XC_MethodHook.MethodHookParam param){
        int procState = (int) param.args[0];
            // The constant is read from ActivityManager by reflection on first use and kept in
            // HookResults.pendingTopState. A zero or failed read falls back to 2, so after the
            // first call the field is never null or zero and reflection does not run again.
            if (HookResults.pendingTopState == null || HookResults.pendingTopState == 0) {
                try {
                    HookResults.pendingTopState = XposedHelpers.getStaticIntField(ActivityManager.class,
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (HookResults.pendingTopState == 0) {
                        HookResults.pendingTopState = 2;
                    }
                } catch (Throwable e) {
                    HookResults.pendingTopState = 2;
                }
            }
            // Any other process state returns at once, so only the move into pending top
            // unfreezes.
            if (procState != HookResults.pendingTopState) return;
            // compatibleMode unfreezes every frozen package sharing the uid; otherwise one package
            // is found from the ApplicationInfo and uid fields.
            if (GlobalVars.globalSettings.compatibleMode) {
                int uid = XposedHelpers.getIntField(param.thisObject,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                List<PackageRecord> packages = AppInfoCache.getUidPackages(uid);
                if (packages == null || packages.isEmpty()) return;
                for (PackageRecord packageRecord : packages) {
                    if (packageRecord == null) continue;
                    if (packageRecord.state.frozen) {
                        ((FeatureHook) target).controller.unfreezePackage(packageRecord, LocalizedText.ADD_TO_PENDING_TOP.getLocalizedText());
                    }
                }
            } else {
                ApplicationInfo applicationInfo = (ApplicationInfo) XposedHelpers.getObjectField(param.thisObject,
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                PackageRecord packageRecord = AppInfoCache.findAppInfo(XposedHelpers.getIntField(param.thisObject,
                        StringDecoder.decode(new byte[]{}, new byte[]{})), applicationInfo.packageName);
                if (packageRecord == null) return;
                if (packageRecord.state.frozen) {
                    ((FeatureHook) target).controller.unfreezePackage(packageRecord, LocalizedText.ADD_TO_PENDING_TOP.getLocalizedText());
                }
            }
    }
    /**
     * Passes args[0] as a string to VpnStateHandler for the package or packages behind the hooked
     * process object.
     */
    private void handleProcessStarted(XC_MethodHook.MethodHookParam param){
        int uid = XposedHelpers.getIntField(param.thisObject,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        boolean compatibleMode = GlobalVars.globalSettings.compatibleMode;
        FeatureHook featureHook = (FeatureHook) target;
        if (compatibleMode) {
            // A null list means no package is known for the uid and nothing is reported.
            List<PackageRecord> packageRecords = AppInfoCache.getUidPackages(uid);
            if (packageRecords != null) {
                for (PackageRecord packageRecord : packageRecords) {
                    if (packageRecord == null) continue;
                    VpnStateHandler.handle(featureHook.controller, packageRecord, param.args[0].toString());
                }
            }
        } else {
            String packageName = (String) XposedHelpers.getObjectField(param.thisObject,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            // userId is derived as uid / 100000; for example uid 1010123 gives user 10, where
            // package name is then looked up.
            PackageRecord packageRecord = AppInfoCache.findAppInfo(uid / 100000, packageName);
            if (packageRecord == null) return;
            VpnStateHandler.handle(featureHook.controller, packageRecord, param.args[0].toString());
        }
    }
    /**
     * Handles a playback event for a player id: it resolves the owning package and posts a
     * PlayerEventTask on audioHandler.
     */
    private void handleAudioPlaybackStart(XC_MethodHook.MethodHookParam param){
        // initialize runs first because HookState.serviceMap is read right after and must reflect
        // this hooked object.
        HookState.initialize(param.thisObject);
            int piid = (int) param.args[0];
            int eventType = (int)param.args[1];
            // Only event types in MediaStateHandler.audioEvents are processed; all others return
            // before any lookup.
            if (!MediaStateHandler.audioEvents.contains(eventType)) return;
            Map configurations = HookState.serviceMap;
            AudioRecordWrapper recordWrapper = null;
            if (configurations != null) {
                // The configuration is looked up by piid; a missing map or entry means no wrapper
                // and the event is dropped.
                AudioPlaybackConfiguration configuration = (AudioPlaybackConfiguration) configurations.get(piid);
                if (configuration != null) {
                    recordWrapper = new AudioRecordWrapper(4, configuration);
                }
            }
            if (recordWrapper == null) return;
            int playerId = recordWrapper.getPlayerId();
            // compatibleMode finds packages by the client uid and tags tasks 0; the other path
            // finds the single package by client pid through EntryCache and tags tasks 1.
            if (GlobalVars.globalSettings.compatibleMode) {
                List<PackageRecord> packageRecords = AppInfoCache.getUidPackages(recordWrapper.getClientUid());
                if (packageRecords == null || packageRecords.isEmpty()) return;
                for (PackageRecord packageRecord : packageRecords) {
                    if (packageRecord == null) continue;
                    // Only packages for which background play is blocked get a task; the rest are
                    // skipped.
                    if (!AppOpsChecker.isBackgroundPlayBlocked(packageRecord.userId, packageRecord.packageName)) continue;
                    Handlers.audioHandler.post(new PlayerEventTask(this, packageRecord, eventType, playerId, 0));
                }
            } else {
                AppRecord appRecord = EntryCache.getEntry(recordWrapper.getClientPid());
                if (appRecord == null) return;
                PackageRecord packageRecord = appRecord.getOrCreateRecord();
                if (packageRecord == null) return;
                if (!AppOpsChecker.isBackgroundPlayBlocked(packageRecord.userId, packageRecord.packageName)) return;
                Handlers.audioHandler.post(new PlayerEventTask(this, packageRecord, eventType, playerId, 1));
            }
    }
    /**
     * Mirrors handleAudioPlaybackStart for the release of a player. There is no event-type filter,
     * and a PlayerReleaseTask is posted instead.
     */
    private void handleAudioPlaybackStop(XC_MethodHook.MethodHookParam param){
        // As in the start handler, initialize must run before serviceMap is read.
        HookState.initialize(param.thisObject);
            int piid = (int) param.args[0];
            Map configurations = HookState.serviceMap;
            AudioRecordWrapper recordWrapper = null;
            if (configurations != null) {
                AudioPlaybackConfiguration configuration = (AudioPlaybackConfiguration) configurations.get(piid);
                if (configuration != null) {
                    recordWrapper = new AudioRecordWrapper(4, configuration);
                }
            }
            if (recordWrapper == null) return;
            int playerId = recordWrapper.getPlayerId();
            // Same split as playback start: uid with tag 0 in compatibleMode, client pid with tag
            // 1 otherwise.
            if (GlobalVars.globalSettings.compatibleMode) {
                List<PackageRecord> packageRecords = AppInfoCache.getUidPackages(recordWrapper.getClientUid());
                if (packageRecords == null || packageRecords.isEmpty()) return;
                for (PackageRecord packageRecord : packageRecords) {
                    if (packageRecord == null) continue;
                    if (!AppOpsChecker.isBackgroundPlayBlocked(packageRecord.userId, packageRecord.packageName)) continue;
                    Handlers.audioHandler.post(new PlayerReleaseTask(this, packageRecord, playerId, 0));
                }
            } else {
                AppRecord appRecord = EntryCache.getEntry(recordWrapper.getClientPid());
                if (appRecord == null) return;
                PackageRecord packageRecord = appRecord.getOrCreateRecord();
                if (packageRecord == null) return;
                if (!AppOpsChecker.isBackgroundPlayBlocked(packageRecord.userId, packageRecord.packageName)) return;
                Handlers.audioHandler.post(new PlayerReleaseTask(this, packageRecord, playerId, 1));
            }
    }
    
    /**
     * args[0] is the intent and args[1] the broadcast record; either one null ends the call.
     */
    private void handleBroadcastClear(XC_MethodHook.MethodHookParam param){
    Object intentObject = param.args[0];
            if (intentObject == null) return;
            IntentHolder intentHolder = new IntentHolder(intentObject);
            Object broadcastRecord = param.args[1];
            if (broadcastRecord == null) return;
            // The snapshot of the record's caller field is taken once and shared by the resolution
            // below and the KeyUpdateTask.
            FieldSnapshot caller = new FieldSnapshot(XposedHelpers.getObjectField(broadcastRecord,
                    StringDecoder.decode(new byte[]{}, new byte[]{})));
            Object broadcastProcess = caller.value;
            if (broadcastProcess == null) return;
            AppRecord appRecord = ProcessRegistry.findAppRecord(broadcastProcess);
            if (appRecord == null) return;
            // handleFrozen gets a TaskRunnable of kind 7, a KeyUpdateTask of kind 2 and the reason
            // text; which of them runs is decided there from the app record.
            HookResults.handleFrozen(appRecord,
                    new TaskRunnable(this, 7, param),
                    new KeyUpdateTask(this, param, intentHolder, caller, 2),
                    LocalizedText.CLEAR_BROADCAST.getLocalizedText());
    }
    
    private void handleBroadcastBlock(XC_MethodHook.MethodHookParam param){
        // The process is read from a field of args[0]; processes ProcessRegistry does not know are
        // left alone.
        Object broadcastProcess = XposedHelpers.getObjectField(param.args[0], StringDecoder.decode(new byte[]{},
                new byte[]{}));
            AppRecord appRecord = ProcessRegistry.findAppRecord(broadcastProcess);
            if (appRecord == null) return;
            // Same pattern as the clear handler, with TaskRunnable kind 8 and a HookResultRunnable
            // of mode 0 on this param.
            HookResults.handleFrozen(appRecord,
                    new TaskRunnable(this, 8, param),
                    new HookResultRunnable(param, 0),
                    LocalizedText.BLOCK_BROADCAST.getLocalizedText());
    }
    
    private void blockBroadcastIntent(XC_MethodHook.MethodHookParam param){
        // Method names on the current stack go into a set, so the handler acts only when a
        // specific caller method is present and otherwise leaves the hooked call untouched.
        Set<String> methodSet = new HashSet<>();
            for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
                methodSet.add(element.getMethodName());
            }
            if (!methodSet.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) return;
            Intent intent = (Intent) param.args[0];
            int uid = (int) param.args[4];
            // args[4] is the uid, and the user is derived by integer division; for example uid
            // 1110050 gives user 11.
            int userId = uid / 100000;
            String pkg = null;
            PackageRecord packageRecord = null;
            // An explicit component's package takes precedence over the intent's package.
            if (intent.getComponent() == null) {
                pkg = intent.getPackage();
            } else {
                pkg = intent.getComponent().getPackageName();
            }
            // With no target package the first record for the uid is used; an unknown uid returns.
            if (pkg == null) {
                List<PackageRecord> packages = AppInfoCache.getUidPackages(uid);
                if (packages == null || packages.isEmpty()) return;
                packageRecord = packages.get(0);
            } else {
                packageRecord = AppInfoCache.findAppInfo(userId, pkg);
            }
            if (packageRecord == null) return;
            // The broadcast is dispatched for every resolved package; only a frozen one then has
            // its delivery blocked.
            BroadcastDispatcher.dispatch(((FeatureHook) target).controller,
                    intent, packageRecord.packageName, packageRecord.userId, packageRecord.uid);
            if (!packageRecord.state.frozen) return;
            Class<?> resultClass = XposedHelpers.findClassIfExists(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    ((FeatureHook) target).classLoader);
            // When the result class exists in the target's class loader, an instance built with 2
            // becomes the result; otherwise false is returned.
            if (resultClass != null) {
                param.setResult(XposedHelpers.newInstance(resultClass, 2));
    
            } else {
                param.setResult(false);
            }
            StringBuilder builder = new StringBuilder().append(packageRecord.getUniqueKey()).append(" ");
            StringBuilderHelper.appendAndReport(LocalizedText.BLOCK_BROADCAST, builder);
    
    }
    
    private void handleBroadcastReceive(XC_MethodHook.MethodHookParam param){
        // Proceeds only when one of two caller methods is on the current stack; other callers pass
        // through untouched.
        Set<String> methodSet = new HashSet<>();
            for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
                methodSet.add(element.getMethodName());
            }
            if (!methodSet.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    && !methodSet.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) return;
            AppRecord appRecord = null;
            // Above API 33 the receiving process is found differently depending on which caller
            // frame is present; on API 33 and below it is args[0] itself.
            if (Build.VERSION.SDK_INT > 33) {
                boolean inOtherFrame = methodSet.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The first frame takes the process from a field of args[0]; the second uses
                // args[1] directly.
                if (methodSet.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    Object firstArg = param.args[0];
                    Intent intent = (Intent) XposedHelpers.getObjectField(firstArg, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                    Object processField = XposedHelpers.getObjectField(firstArg, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                    appRecord = ProcessRegistry.findAppRecord(processField);
                } else if (inOtherFrame) {
                    appRecord = ProcessRegistry.findAppRecord(param.args[1]);
                }
                if (appRecord == null) return;
                ((FeatureHook) target).controller.unfreezePackage(appRecord.getOrCreateRecord(), LocalizedText.RECEIVE_BROADCAST.getLocalizedText());
            } else {
                // Every resolved receiver is unfreezePackage'd with the receive reason before the
                // original delivery runs.
                appRecord = ProcessRegistry.findAppRecord(param.args[0]);
                if (appRecord == null) return;
                ((FeatureHook) target).controller.unfreezePackage(appRecord.getOrCreateRecord(), LocalizedText.RECEIVE_BROADCAST.getLocalizedText());
    
            }
    }
    
    /**
     * Argument positions shift between releases. For example SDK 34 reads intent, uid and receiver
     * id from 3, 19 and 21, SDK 33 from 3, 18 and 20, and SDK 30 from 3, 16 and 18.
     */
    private void handleIntentDispatch(XC_MethodHook.MethodHookParam param){
        int intentIndex = Build.VERSION.SDK_INT > 29 ? 3 : 2;
            int uidIndex = Build.VERSION.SDK_INT >= 34 ? 19 : Build.VERSION.SDK_INT == 32 || Build.VERSION.SDK_INT == 33 ? 18 :
                    Build.VERSION.SDK_INT == 31 ? 17 : Build.VERSION.SDK_INT == 30 ? 16 : 15;
            int receiverIndex = Build.VERSION.SDK_INT > 33 ? 21 :
                    Build.VERSION.SDK_INT > 32 && Build.VERSION.SDK_INT < 34 ? 20 : Build.VERSION.SDK_INT == 31 ? 19 : Build.VERSION.SDK_INT == 30 ? 18
                            : Build.VERSION.SDK_INT > 28 ? 17
                            : 15;
            Intent intent = (Intent) param.args[intentIndex];
            int uid = (int)param.args[uidIndex];
            int receiverId = (int)param.args[receiverIndex];
            // Intents with no action are ignored, as are implicit intents without a package.
            if (intent == null) return;
            if (intent.getAction() == null) return;
            String pkg = null;
            if (intent.getComponent() == null) {
                pkg = intent.getPackage();
            } else {
                pkg = intent.getComponent().getPackageName();
            }
            if (pkg == null) return;
            // target here is the FreezeController itself, not a FeatureHook wrapper.
            BroadcastDispatcher.dispatch(((FreezeController) target), intent, pkg, receiverId, uid);
    }
    
    private void handleBroadcastSkip(XC_MethodHook.MethodHookParam param){
        // args[1] holds the process of the broadcast to be skipped.
        Object broadcastProcess = param.args[1];
            AppRecord appRecord = ProcessRegistry.findAppRecord(broadcastProcess);
            if (appRecord == null) return;
            boolean stateFlag;
            // The process flag is read by a method above API 30 and by a field on older releases;
            // when it is true the broadcast is left alone.
            if (Build.VERSION.SDK_INT > 30) {
                stateFlag = (boolean) XposedHelpers.callMethod(appRecord.rawAppRecord,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                stateFlag = XposedHelpers.getBooleanField(appRecord.rawAppRecord,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            if (stateFlag) {
                return;
            }
            // When thawing frequency is raised, the package is unfreezePackage'd at once and
            // handleFrozen is bypassed.
            if (SharedHelpers.shouldIncreaseThawingFrequency()) {
                ((FeatureHook) target).controller.unfreezePackage(appRecord.getOrCreateRecord(), LocalizedText.PROCESSING_BROADCAST.getLocalizedText());
                return;
            }
            // Otherwise the same handleFrozen pattern applies, with TaskRunnable kind 9 and a
            // HookResultRunnable of mode 1.
            HookResults.handleFrozen(appRecord,
                    new TaskRunnable(this, 9, param),
                    new HookResultRunnable(param, 1),
                    LocalizedText.SKIP_BROADCAST.getLocalizedText());
    }

    /**
     * Runs after the hooked method, so param.getResult() holds the original return value, and
     * setResult there overrides it.
     */
    @Override
    public void onAfter(XC_MethodHook.MethodHookParam param) {
        switch (hookType) {
            case 1: {
                Context context = (Context) param.thisObject;
                // The enabled flag makes this one-shot: only the first non-null context collects
                // binders and is passed to the callback.
                if (!((ModeHook) target).enabled && context != null) {
                    ((ModeHook) target).enabled = true;
                    BinderRegistry.collectBinders(context);
                    ((ModeHook) target).callback.accept(context);
                }
                break;
            }
            case 4:
                ((AppListHook) ((VersionHook) target).state).alarmService = new AlarmManagerHolder(param.thisObject);
                ListenerRegistry.addListener(FreezeListeners.ALARM_REMOVER);
                break;
            case 7: {
                VersionHook versionHook = (VersionHook) target;
                ((AppListHook) versionHook.state).contextSource = new ContextHolder(param.thisObject);
                // The screen-state receiver listens for the two StringDecoder actions.
                IntentFilter filter = new IntentFilter();
                filter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                filter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                ((AppListHook) versionHook.state).getContext().registerReceiver(ScreenStatus.receiver,
                    filter);
    
                // Outside OFFICIAL mode a second receiver is registered for four more actions.
                if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
                    IntentFilter extraFilter = new IntentFilter();
                    extraFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    extraFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    extraFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    extraFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
    
                    // On API 33 the overload that takes the RECEIVER_EXPORTED flag is used; other
                    // levels use the two-argument overload.
                    if (Build.VERSION.SDK_INT == 33) {
                        ((AppListHook) versionHook.state).getContext().registerReceiver(
                            PhaseState.receiver, extraFilter, Context.RECEIVER_EXPORTED);
                    } else {
                        ((AppListHook) versionHook.state).getContext().registerReceiver(
                            PhaseState.receiver, extraFilter);
                    }
                }
                break;
            }
            case 28:
                // Acts only when the original returned null; a non-null result is kept as is.
                if (param.getResult() == null) {
                    Object requestObject = param.args[0];
                    if (requestObject != null) {
                        Intent intent = (Intent) XposedHelpers.getObjectField(requestObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
    
                        ResolveInfo resolveInfo = (ResolveInfo) param.args[1];
                        if (resolveInfo != null) {
                            ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
                            // The receiving app is found by uid and process name from the resolved
                            // activity's ApplicationInfo; a null resolveInfo ends the case.
                            AppRecord appRecord = ProcessRegistry.findProcess(applicationInfo.uid, applicationInfo.processName);
    
                            if (appRecord != null) {
                                // The broadcast is dispatched for the app first; only an app whose
                                // state is changing then has its result replaced and a skip
                                // reported.
                                BroadcastDispatcher.dispatch(((FeatureHook) target).controller, intent, appRecord.packageName, appRecord.userId, appRecord.appUid);
                                if (appRecord.stateChanging) {
                                    StringBuilder builder = new StringBuilder().append(LocalizedText.MODIFY.getLocalizedText())
                                            .append(" ").append(appRecord.getDescription()).append(" ");
                                    StringBuilderHelper.appendAndReport(LocalizedText.SKIP_BROADCAST, builder);
                                    param.setResult(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                }
                            }
                        }
                    }
                }
                break;
            case 14:
                // One-shot: enabled is set before the id is read, so a missing id is logged once
                // and not tried again on later calls.
                if (!((SystemReadyListener) target).enabled) {
                    ((SystemReadyListener) target).enabled = true;
    
                    String hwid = (String) XposedHelpers.getObjectField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (hwid == null || hwid.isEmpty()) {
                        Logger.debug(LocalizedText.FAILED_TO_GET_HWID.getLocalizedText());
                        return;
                    }
                    GlobalVars.hardwareId = hwid;
    
                    // Outside OFFICIAL mode verified is set only when the id file exists and its
                    // trimmed content equals HookResults.digest of the device id.
                    if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
                        String deviceId = FieldNames.getDigestBase64();
                        try {
                            File idFile = new File(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                            // A missing file is created empty and the device id is printed, but
                            // the device stays unverified.
                            if (!idFile.exists()) {
                                if (idFile.createNewFile()) {
                                    Logger.error(LocalizedText.YOUR_DEVICE_HAS_NOT_BEEN_VERIFIED.getLocalizedText());
                                } else {
                                    Logger.error(LocalizedText.FAILED_TO_CREATE_FILE.getLocalizedText());
                                }
                                Logger.info(LocalizedText.DEVICE_ID.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + deviceId);
                                return;
                            }
    
                            // A content mismatch logs the failure and prints the id without
                            // setting verified.
                            if (!HookResults.readFileContent(idFile.getAbsolutePath(), false).trim()
                                    .equals(HookResults.digest(deviceId, true))) {
                                Logger.error(LocalizedText.YOUR_DEVICE_HAS_NOT_BEEN_VERIFIED.getLocalizedText());
                                Logger.info(LocalizedText.DEVICE_ID.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + deviceId);
                                return;
                            }
                        } catch (Throwable e) {
                            TaskExecutor.logStackTrace(e);
                            Logger.info(LocalizedText.DEVICE_ID.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + deviceId);
                            return;
                        }
                        GlobalVars.verified = true;
                    }
    
                }
                break;
            case 16: {
                String packageName = (String) param.args[0];
                // One package name read from StringDecoder is excluded; args[2] supplies the user
                // id for every other package.
                if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(packageName)) {
                    PackageRecord packageRecord = AppInfoCache.findAppInfo((Integer) param.args[2], packageName);
                    // Reported and thawed only when the package is freezable and setBackup(true)
                    // reports a change, so repeated calls don't thaw it again.
                    if (packageRecord != null && packageRecord.isFreezable() && packageRecord.state.setBackup(true)) {
                        StringBuilder builder = new StringBuilder();
                        StringBuilderHelper.appendFormatted(LocalizedText.APP, builder, " ", packageRecord, " ");
                        StringBuilderHelper.appendAndReport(LocalizedText.START_BACKUP, builder);
                        ((FeatureHook) target).controller.thaw(packageRecord, false);
                    }
                }
                break;
            }
            case 17:
                // Acts only when the original call returned true; the configuration is then taken
                // from args[0].
                if ((boolean) param.getResult()) {
                    if (param.args[0] != null) {
                        AudioRecordWrapper audioRecordWrapper = new AudioRecordWrapper(4,
                            (AudioPlaybackConfiguration) param.args[0]);
    
                        // compatibleMode posts a PlayerBanTask tagged 0 for each blocked package
                        // of the client uid; otherwise the single package found by client pid gets
                        // one tagged 1.
                        if (GlobalVars.globalSettings.compatibleMode) {
                            List<PackageRecord> packageRecords = AppInfoCache.getUidPackages(
                                audioRecordWrapper.getClientUid());
                            if (packageRecords == null || packageRecords.isEmpty()) return;
                            for (PackageRecord packageRecord : packageRecords) {
                                if (packageRecord == null) continue;
                                if (!AppOpsChecker.isBackgroundPlayBlocked(packageRecord.userId, packageRecord.packageName)) continue;
                                int playerId = audioRecordWrapper.getPlayerId();
                                Handlers.audioHandler.post(new PlayerBanTask(this, packageRecord, playerId, 0));
                            }
                        } else {
                            AppRecord appRecord = EntryCache.getEntry(audioRecordWrapper.getClientPid());
                            if (appRecord == null) return;
                            PackageRecord packageRecord = appRecord.getOrCreateRecord();
                            if (packageRecord == null) return;
                            if (!AppOpsChecker.isBackgroundPlayBlocked(packageRecord.userId, packageRecord.packageName)) return;
                            int playerId = audioRecordWrapper.getPlayerId();
                            Handlers.audioHandler.post(new PlayerBanTask(this, packageRecord, playerId, 1));
                        }
                    }
                }
                break;
            case 27:
                // Like case 28, acts only on a null original result.
                if (param.getResult() == null) {
                    Object requestObject = param.args[0];
                    if (requestObject != null) {
                        Intent intent = (Intent) XposedHelpers.getObjectField(requestObject, StringDecoder.decode(new byte[]{}, new byte[]{}));

                        // The receiving process comes from two nested fields of args[1] instead of
                        // a ResolveInfo.
                        Object receiver = XposedHelpers.getObjectField(XposedHelpers.getObjectField(param.args[1], StringDecoder.decode(new byte[]{}, new byte[]{})), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (receiver != null) {
                            AppRecord appRecord = ProcessRegistry.findAppRecord(receiver);
                            if (appRecord != null) {
                                // Dispatch happens first; an app whose state is changing then gets
                                // its result replaced with the StringDecoder value and a skip
                                // report.
                                BroadcastDispatcher.dispatch(((FeatureHook) target).controller, intent, appRecord.packageName, appRecord.userId, appRecord.appUid);
                                if (appRecord.stateChanging) {
                                    StringBuilder builder = new StringBuilder().append(LocalizedText.MODIFY.getLocalizedText())
                                            .append(" ").append(appRecord.getDescription()).append(" ");
                                    StringBuilderHelper.appendAndReport(LocalizedText.SKIP_BROADCAST, builder);
                                    param.setResult(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
    
    /**
     * Reacts to binder traffic reported for a uid and may unfreeze every package sharing that uid.
     * args[0] is the code, args[2] the flags, args[4] the uid and args[5] the descriptor.
     */
    private void notifyReceivedBinder(XC_MethodHook.MethodHookParam param){
        Object[] args = param.args;
        int code = (int)args[0];
        int flags = (int)args[2];
        int uid = (int)args[4];
        String descriptor = (String)args[5];
        // Codes outside monitoredCodes pass only as code 0 with a descriptor equal to the
        // StringDecoder value; all others return.
        if (!((UnfreezeKernelListener) target).monitoredCodes.contains(code)) {
            if (code != 0) return;
            if (descriptor == null || !descriptor.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) return;
        }
        List<PackageRecord> packageRecords = AppInfoCache.getUidPackages(uid);
        if (packageRecords == null || packageRecords.isEmpty()) return;
        for (PackageRecord packageRecord : packageRecords) {
            if (packageRecord == null) continue;
            String pkg = packageRecord.packageName;
            int userId = packageRecord.userId;
            // Code 4 unfreezes a package only when both network checks allow it for that user and
            // package.
            if (StringDecoder.keepsNetwork(userId, pkg) && StringDecoder.allowsSocketUnfreeze(userId, pkg) && code == 4) {
                if (!GlobalVars.hansSocketReceived) GlobalVars.hansSocketReceived = true;
                ((UnfreezeKernelListener) target).controller.unfreezePackage(packageRecord, 
                    LocalizedText.RECEIVED_HANS_SOCKET_DATA.getLocalizedText());
            }
            // Code 3 with signalReport on unfreezes for 1000 ms via temporaryUnfreeze instead of a
            // plain unfreeze.
            if (((UnfreezeKernelListener) target).signalReport && code == 3) {
                if (!GlobalVars.hansSignalReceived) GlobalVars.hansSignalReceived = true;
                ((UnfreezeKernelListener) target).controller.temporaryUnfreeze(packageRecord,
                    LocalizedText.HANS_REPORT_SIGNAL.getLocalizedText(), 1000L);
    
            }
            // One call can unfreeze a package more than once, since the socket, signal and binder
            // checks are applied in turn.
            boolean shouldUnfreeze = false;
            // Packages exempt from binder unfreezing skip this part entirely.
            if (!StringDecoder.isBinderExempt(userId, pkg)) {
                // AUTO and NATIVE unfreeze on any code that passed the gate. NATIVE_ONLY_SYSTEM
                // needs flags outside 1001 to 1999, or code 0. For example flags 1500 with code 4
                // does nothing, while flags 500 unfreezes.
                if (StringDecoder.getReleaseChannel() == ReleaseChannel.AUTO
                    || StringDecoder.getReleaseChannel() == ReleaseChannel.NATIVE) {
                    shouldUnfreeze = true;
                } else if (flags <= 1000 || flags > 1999 || code == 0) {
                    if (StringDecoder.getReleaseChannel() == ReleaseChannel.NATIVE_ONLY_SYSTEM) {
                        shouldUnfreeze = true;
                    }
                }
                if (shouldUnfreeze) {
                    ((UnfreezeKernelListener) target).controller.unfreezePackage(packageRecord,
                        LocalizedText.RECEIVED_HANS_SYNC_BINDER.getLocalizedText()
                        + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + LocalizedText.TYPE.getLocalizedText()
                        + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + descriptor);
                }
            }
        }
    }
    
    /**
     * Turns a recording event into a RecordingConfigTask on recordingHandler; the trailing 0 or 1
     * says which path built it.
     */
    private void postSdkCheck(XC_MethodHook.MethodHookParam param){
        // Above API 28 args[0] is posted directly; a null recorder is ignored.
        if (Build.VERSION.SDK_INT > 28) {
            Object recorder = param.args[0];
            if (recorder == null) return;
            Handlers.recordingHandler.post(new RecordingConfigTask(this, recorder, 0));
        } else {
            // On API 28 and below the call ends here when the static MediaRecorder method returns
            // true for args[3].
            if ((boolean) XposedHelpers.callStaticMethod(MediaRecorder.class, 
                StringDecoder.decode(new byte[]{}, new byte[]{}), param.args[3])) return;
            // Otherwise a method on the hooked object is called with args[0] through args[4], and
            // only a non-null result is posted.
            Object result = XposedHelpers.callMethod(param.thisObject,
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    param.args[0],
                    param.args[1],
                    param.args[2],
                    param.args[3],
                    param.args[4]
            );
            if (result == null) return;
            Handlers.recordingHandler.post(new RecordingConfigTask(this, result, 1));
        }
    }

}
