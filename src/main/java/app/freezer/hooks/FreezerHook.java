/*
 * Routes one Xposed hook callback, chosen by a numeric id, to one of many behaviors, so a single
 * class serves every hooked system method. onBefore can replace a call's result (empty lists, a
 * forced 0, true for frozen packages, false for some callers) or rewrite its arguments before the
 * original runs. onAfter leaves results alone and mostly stores system objects into static holders
 * such as HookState, DeepDozeManager and ProcessRegistry for later use. Both phases share static
 * registries: AppInfoCache for package records, ProcessRegistry for tracked process records, and
 * AppStateRegistry.stateMap keyed by thread binders. An id missing from a switch does nothing in
 * that phase.
 */
package app.freezer.hooks;

import app.fragment.StringBuilderHelper;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;
import android.os.RemoteException;
import android.os.UserHandle;
import android.system.OsConstants;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.binders.FrozenStateInterface;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

import app.config.Mode;
import state.ProcessState;

import app.hook2.AppRecord;
import app.hook2.PackageRecord;

import app.event.ListenerRegistry;
import app.event.FreezeListeners;

import app.log.LocalizedText;
import app.log.Logger;

import app.binder.freeze.HookResults;

import strings.StringDecoder;
import app.applist.DeviceMode;
import app.applist.FreezeMode;
import app.screen.BinderRegistry;
import app.monitor.ActionConsumer;
import app.killer.ProcessKiller;
import app.hook.service.HansServiceListener;
import app.sched.TaskScheduler;
import app.threads.Handlers;
import app.freezer.AppOpsChecker;
import app.service.FrozenService;
import app.service.FrozenStateService;
import app.service.LogService;
import app.process.hook.AppInfoCache;
import app.process.hook.AppStateRegistry;
import app.process.hook.DeepDozeManager;
import app.process.hook.HookState;
import app.process.hook.ProcessRegistry;
import app.hook.base.SafeMethodHook;
import hook.HookProfile;

/**
 * One instance is created per hooked method. The id given here picks the branch in both onBefore
 * and onAfter.
 */
public final class FreezerHook extends SafeMethodHook {

    // هذا الـ ID يحدد أي وظيفة سيقوم Hook بتنفيذها
    public final int hookId;

    /**
     * The id is final, so an instance never changes branch. The same instance may serve both
     * phases, and each switch ignores the ids it does not list.
     */
    public FreezerHook(int hookId) {
        this.hookId = hookId;
    }

    @Override
    public void onBefore(XC_MethodHook.MethodHookParam param) {
        // Calling param.setResult in a before callback makes Xposed skip the original method and
        // return that value instead. Branches that only write to param.args let the original run
        // with the altered arguments.
        switch (hookId) {
            // Ids 0 to 3 all answer with a new empty list, so their callers always see no entries.
            // Creating a new list per call means no mutable list is shared between callers.
            case 0:
                param.setResult(new ArrayList<>());
                break;

            case 1:
                param.setResult(new ArrayList<>());
                break;

            case 2:
                param.setResult(new ArrayList<>());
                break;

            case 3:
                param.setResult(new ArrayList<>());
                break;

            // Only the exact argument triple (-8000, 3, 0) reaches the original method. Any other
            // combination is answered with 0 without running it. For example, (-8000, 3, 1)
            // returns 0.
            case 17:
                int firstArg = (int) param.args[0];
                int secondArg = (int) param.args[1];
                int thirdArg = (int) param.args[2];
                if (firstArg != -8000 || secondArg != 3 || thirdArg != 0) {
                    param.setResult(0);
                }
                break;

            // These ids can only force a true result. When no matching record is frozen, the
            // original method runs and decides.
            case 6:
            case 7:
            case 19:
                handleFrozenCheck(param);
                break;

            // Replaces the third argument with zero before the original method runs. All other
            // arguments pass through unchanged.
            case 10:
                param.args[2] = 0L;
                break;

            case 11:
                // Reads a field of the hooked object and, when it is set, passes it to
                // HookResults.setResult to decide the call's outcome. A null field leaves the
                // original call untouched.
                Object stopTarget = XposedHelpers.getObjectField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (stopTarget != null) {
                    HookResults.setResult(param, stopTarget);
                }
                break;

            case 12:
                Object target;
                // Where the target sits depends on the platform. Above API 29 it is a field of the
                // hooked object, on API 29 it is the hooked object itself, and below that it is
                // the first argument. For example, on API 30 the field is read.
                if (Build.VERSION.SDK_INT > 29) {
                    target = XposedHelpers.getObjectField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (Build.VERSION.SDK_INT == 29) {
                    target = param.thisObject;
                } else {
                    target = param.args[0];
                }
                if (target != null) {
                    HookResults.setResult(param, target);
                }
                break;

            case 13:
                // A null ApplicationInfo skips the whole branch. Otherwise the user id comes from
                // the uid; for example, uid 1010123 gives user 10.
                ApplicationInfo applicationInfo = (ApplicationInfo) param.args[0];
                if (applicationInfo != null) {
                    // Each user owns a range of 100000 uids
                    int userId = applicationInfo.uid / 100000;
                    String pkg = applicationInfo.packageName;

                    PackageRecord app = AppInfoCache.findAppInfo(userId, pkg);
                    // setBackup(false) sits last in the && chain, so it is only called for a
                    // cached, freezable app. The log line and the call to TaskScheduler.schedule
                    // with 3000L happen only when it returns true.
                    if (app != null && app.isFreezable() && app.state.setBackup(false)) {
                        StringBuilder freezingLog = new StringBuilder();
                        StringBuilderHelper.appendFormatted(LocalizedText.APP, freezingLog, " ", app, " ");
                        freezingLog.append(LocalizedText.BACKUP_END.getLocalizedText());
                        Logger.debug(freezingLog.toString());
                        TaskScheduler.schedule(app, 3000L);
                    }
                }
                break;

            case 15:
                // Finds the tracked record for the hooked process object, gets a binder from its
                // thread holder, and removes that binder's entry from AppStateRegistry.stateMap.
                // This undoes what id 14 adds in onAfter. Nothing is removed when the record, the
                // thread or the binder is missing.
                AppRecord appRecordDis = ProcessRegistry.findAppRecord(param.thisObject);
                if (appRecordDis != null) {
                    Object thread = appRecordDis.getBinderHolder().target;
                    if (thread != null) {
                        IBinder binderDis = (IBinder) XposedHelpers.callMethod(thread, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (binderDis != null) {
                            AppStateRegistry.stateMap.remove(binderDis);
                        } else {
                            LinkedHashSet pending = AppStateRegistry.pendingPackages;
                        }
                    }
                }
                break;

            case 4:
                // Asks FrozenService to unfreeze the provider's package for a while, tagged with
                // the DOCUMENTS_PROVIDER name. The original call is never blocked here. The user
                // id comes from the provider's ApplicationInfo uid when present, and otherwise
                // from a UserHandle field of the second argument.
                ProviderInfo providerInfo = (ProviderInfo) param.args[0];
                if (providerInfo != null) {
                    int userIdDoc;
                    String pkgName = providerInfo.packageName;
                    if (providerInfo.applicationInfo == null) {
                        Object userObj = param.args[1];
                        if (userObj != null) {
                            UserHandle handle = (UserHandle) XposedHelpers.getObjectField(userObj, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            if (handle != null) {
                                // UserHandle's hash code is its user id
                                userIdDoc = handle.hashCode();
                                // If the remote call fails, its stack trace goes to LogService as
                                // one string between two other lines. If that logging also fails,
                                // XposedBridge.log records the logging error. Either way the
                                // hooked call then runs as usual.
                                try {
                                    FrozenService.obtainProxy().temporaryUnfreeze(pkgName, userIdDoc, LocalizedText.DOCUMENTS_PROVIDER.name());
                                } catch (Throwable e) {
                                    try {
                                        LogService.obtainProxy().e(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                        StringWriter sw = new StringWriter();
                                        PrintWriter pw = new PrintWriter(sw);
                                        e.printStackTrace(pw);
                                        LogService.obtainProxy().e(sw.toString());
                                        LogService.obtainProxy().e(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                    } catch (Throwable logError) {
                                        XposedBridge.log(logError);
                                    }
                                }
                            }
                        }
                    } else {
                        // Same user id rule as id 13: the uid divided by 100000.
                        userIdDoc = providerInfo.applicationInfo.uid / 100000;
                        try {
                            FrozenService.obtainProxy().temporaryUnfreeze(pkgName, userIdDoc, LocalizedText.DOCUMENTS_PROVIDER.name());
                        } catch (Throwable e) {
                            try {
                                LogService.obtainProxy().e(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                StringWriter sw = new StringWriter();
                                PrintWriter pw = new PrintWriter(sw);
                                e.printStackTrace(pw);
                                LogService.obtainProxy().e(sw.toString());
                                LogService.obtainProxy().e(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } catch (Throwable logError) {
                                XposedBridge.log(logError);
                            }
                        }
                    }
                }
                break;

            case 18:
                // Callers whose uid is SYSTEM_UID (1000) or higher get false, and the original
                // method does not run. Lower uids, such as root's 0, fall through to the original.
                if (Binder.getCallingUid() >= Process.SYSTEM_UID) {
                    param.setResult(Boolean.FALSE);
                }
                break;

            case 5: {
                // Decorates a list item by the frozen state of its package. It looks up a binder
                // in BinderRegistry and asks isFrozen for the component's package and the user id
                // read from the item. It then appends the state to a text field of the item and
                // colors packageNameView by that state.
                if (param.args[0] != null) {
                    TextView packageNameView = (TextView) XposedHelpers.getObjectField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String packageName = (String) XposedHelpers.getObjectField(param.args[0], StringDecoder.decode(new byte[]{}, new byte[]{}));
                    ComponentName componentName = (ComponentName) XposedHelpers.callMethod(param.args[0], StringDecoder.decode(new byte[]{}, new byte[]{}));
                    int userId = XposedHelpers.getIntField(XposedHelpers.getObjectField(param.args[0], StringDecoder.decode(new byte[]{}, new byte[]{})), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // A RemoteException from isFrozen is swallowed. In that case neither the field
                    // nor the view color is changed.
                    try {
                        int serviceCode = FrozenStateService.code;
                        String state = null;
                        IBinder binder = BinderRegistry.lookup(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        FrozenStateInterface managerServiceBinder;
                        if (binder == null) {
                            managerServiceBinder = null;
                        } else {
                            // This is the usual AIDL pattern. If the binder belongs to this
                            // process, queryLocalInterface returns the implementation directly;
                            // otherwise a Stub.Proxy wraps it for cross-process calls.
                            IInterface localInterface = binder.queryLocalInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            managerServiceBinder = !(localInterface instanceof FrozenStateInterface)
                                    ? new FrozenStateInterface.Stub.Proxy(binder)
                                    : (FrozenStateInterface) localInterface;
                        }
                        if (managerServiceBinder != null) {
                            state = managerServiceBinder.isFrozen(componentName.getPackageName(), userId);
                        }
                        // A null state, whether from a missing binder or a null answer, paints the
                        // view white. Two specific states get cyan and yellow, and any other
                        // non-null state gets green.
                        if (state != null) {
                            // The contains check stops a rebind of the same item from appending
                            // the state a second time.
                            if (!packageName.contains(state)) {
                                XposedHelpers.setObjectField(param.args[0], StringDecoder.decode(new byte[]{}, new byte[]{}), packageName + StringDecoder.decode(new byte[]{}, new byte[]{}) + state + StringDecoder.decode(new byte[]{}, new byte[]{}));
                            }
                            if (state.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                packageNameView.setTextColor(Color.CYAN);
                            } else if (state.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                packageNameView.setTextColor(Color.YELLOW);
                            } else {
                                packageNameView.setTextColor(Color.GREEN);
                            }
                        } else {
                            packageNameView.setTextColor(Color.WHITE);
                        }
                    } catch (RemoteException ignored) {}
                }
                break;
            }

            case 24:
            case 29: {
                // Decides whether to forward kills. When suExecute and proMode are both set, the
                // mode from StringDecoder decides: COMPAT always qualifies, and AUTO qualifies
                // only when AppOpsChecker prefers something other than ProcessState.AUTO.
                // Otherwise only freeze modes V1 and V2_THAWED qualify.
                GlobalSettings settings = GlobalVars.globalSettings;
                boolean shouldKill = settings.suExecute && settings.proMode
                        ? StringDecoder.getMode() == Mode.COMPAT
                        || StringDecoder.getMode() == Mode.AUTO && AppOpsChecker.getPreferredV2Mode() != ProcessState.AUTO
                        : GlobalVars.freezeMode == FreezeMode.V1 || GlobalVars.freezeMode == FreezeMode.V2_THAWED;

                if (shouldKill) {
                    int uid1, pid1, uid2, pid2, signal;
                    // Ids 24 and 29 share the mode check but read their arguments differently.
                    // Both take (uid, pid), and id 29 also needs a third signal argument. Each
                    // kill is posted to killHandler, so it runs later on that handler rather than
                    // inside the hooked call. The last ProcessKiller argument is 0 for id 24 and 1
                    // for id 29.
                    switch (hookId) {
                        case 24:
                            uid1 = (int) param.args[0];
                            pid1 = (int) param.args[1];
                            // Uids below 2000 and non-positive pids are skipped. For example, uid
                            // 10123 with pid 4567 is posted, but uid 1000 is not.
                            if (uid1 >= 2000 && pid1 > 0) {
                                Handlers.killHandler.post(new ProcessKiller(pid1, uid1, 0));
                            }
                            break;
                        case 29:
                            uid2 = (int) param.args[0];
                            pid2 = (int) param.args[1];
                            signal = (int) param.args[2];
                            // Any other signal, such as 15, is ignored even for a qualifying uid
                            // and pid.
                            if (uid2 >= 2000 && pid2 > 0 && signal == OsConstants.SIGKILL) { // OsConstants.SIGKILL is 9
                                Handlers.killHandler.post(new ProcessKiller(pid2, uid2, 1));
                            }
                            break;
                    }
                }
                break;
            }

            case 27: {
                // Removes the named process from ProcessRegistry, and the original method still
                // runs afterwards. Above API 28 on a non-default device mode, removal is by uid
                // and name. Otherwise the third argument is taken as the record, or, when it is
                // null, a record is fetched by calling a method on a field of the hooked object
                // with the name and uid.
                String processName = (String) param.args[0];
                int processUid = (int) param.args[1];
                if (Build.VERSION.SDK_INT > 28 && GlobalVars.deviceMode != DeviceMode.DEFAULT) {
                    ProcessRegistry.removeProcess(processUid, processName);
                } else if (param.args[2] != null) {
                    ProcessRegistry.handleProcessRemoval(param.args[2]);
                } else {
                    Object result = XposedHelpers.callMethod(XposedHelpers.getObjectField(param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{})), StringDecoder.decode(new byte[]{}, new byte[]{}), param.args[0], param.args[1]);
                    if (result != null) {
                        ProcessRegistry.handleProcessRemoval(result);
                    }
                }
                break;
            }

            case 28: {
                Object changedProcess = param.thisObject;
                int changeType = (int) param.args[0];
                // The lookup, the comparison and the update happen together under
                // ProcessRegistry.lock. A state change is applied only when the hooked record's
                // timestamp equals that of the stored raw record. After that, the stored raw
                // reference points at the hooked object. A record with a different timestamp
                // leaves the tracked entry untouched.
                synchronized (ProcessRegistry.lock) {
                    final AppRecord currentProcess = ProcessRegistry.findAppRecord(changedProcess);
                    if (currentProcess != null && AppRecord.readTimestamp(changedProcess) == AppRecord.readTimestamp(currentProcess.rawAppRecord)) {
                        currentProcess.setState(changeType);
                        currentProcess.rawAppRecord = changedProcess;
                    }
                }
                break;
            }
        }
    }

    // Shared by hooks 6, 7 and 19: args are (uid, package name)
    private void handleFrozenCheck(XC_MethodHook.MethodHookParam param) {
        int userId;
        String pkg;

        // The raw uid is kept for the compatible-mode search. In that mode every package sharing
        // the uid is checked, so any frozen package on that uid forces true even when the named
        // package itself is not frozen.
        userId = (int) param.args[0] / 100000;
        pkg = (String) param.args[1];
        // Excluded user and package pairs return before any lookup, so the original method decides
        // for them.
        if (StringDecoder.isExcluded(userId, pkg)) return;
        if (GlobalVars.globalSettings.compatibleMode) {
            ArrayList<PackageRecord> apps = AppInfoCache.getUidPackages((int) param.args[0]);
            if (apps != null && !apps.isEmpty()) {
                for (PackageRecord app : apps) {
                    // Stops at the first frozen package. A null or empty list leaves the result
                    // unset.
                    if (checkAndSetFrozen(app, param)) {
                        break;
                    }
                }
            }
        } else {
            PackageRecord app = AppInfoCache.findAppInfo(userId, pkg);
            checkAndSetFrozen(app, param);
        }
    }

    /**
     * Sets true and reports success only for a non-null, frozen record. A null record means the
     * package is not cached, and the original result stands.
     */
    private boolean checkAndSetFrozen(PackageRecord app, XC_MethodHook.MethodHookParam param) {
        if (app != null && app.state.frozen) {
            param.setResult(true);
            return true;
        }
        return false;
    }

    /**
     * Runs after id 16. It stores the hooked object in HookState.handler on every call. Only while
     * no listener exists, it checks the object's class for a method taking two ints, then for one
     * taking one int, creates an ActionConsumer of kind 1 or 2, and registers BINDER_NOTIFIER.
     * Holding the HansServiceListener class lock stops two calls here from both creating a
     * listener.
     */
    private void onBinderDeath(XC_MethodHook.MethodHookParam param) {
        final Object thisObject = param.thisObject;
        synchronized (HansServiceListener.class) {
            HookState.handler = thisObject;

            if (HookState.listener == null) {
                Class<?> handlerClass = thisObject.getClass();
                int listenerKind;
                try {
                    // Variant taking two int arguments
                    handlerClass.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class, int.class);
                    listenerKind = 1;
                } catch (Throwable e) {
                    try {
                        // Variant taking one int argument
                        handlerClass.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class);
                    } catch (Throwable ignored) {
                        // With neither variant present, no listener is created and the check
                        // repeats on the next call. The handler stays stored either way.
                        return;
                    }
                    listenerKind = 2;
                }
                HookState.listener = new ActionConsumer(listenerKind);
                ListenerRegistry.addListener(FreezeListeners.BINDER_NOTIFIER);
                Logger.debug(LocalizedText.LISTEN_BINDER.getLocalizedText());
            }
        }
    }

    @Override
    public void onAfter(XC_MethodHook.MethodHookParam param) {
        // After callbacks run once the original has returned. Most ids here save the hooked object
        // into a static holder that other code reads later.
        switch (hookId) {
            // Id 20 also registers the JOB_CANCELLER listener together with storing the idle
            // service object.
            case 20:
                DeepDozeManager.idleService = param.thisObject;
                ListenerRegistry.addListener(FreezeListeners.JOB_CANCELLER);
                break;

            case 22:
                DeepDozeManager.deviceIdle = param.thisObject;
                break;

            case 21:
                HookState.settings = param.thisObject;
                break;

            // Clears HookProfile.booting only after the hooked method has completed.
            case 9:
                HookProfile.booting = false;
                break;

            case 8:
                HookState.activityManager = param.thisObject;
                break;

            case 23:
                // getClass returns the runtime class of the hooked object, which may be a subclass
                // of the class that declares the hooked method.
                Class<?> targetClass = param.thisObject.getClass();
                XposedHelpers.setStaticBooleanField(targetClass, StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                break;

            case 14:
                // Maps the argument's thread binder to this process's AppRecord in
                // AppStateRegistry.stateMap. An existing mapping is kept rather than overwritten,
                // and id 15 removes it later.
                AppRecord appRecord1 = ProcessRegistry.findAppRecord(param.thisObject);
                if (appRecord1 != null && param.args[0] != null) {
                    IBinder binder1 = (IBinder) XposedHelpers.callMethod(param.args[0], StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (binder1 != null) {
                        if (!AppStateRegistry.stateMap.containsKey(binder1)) {
                            AppStateRegistry.stateMap.put(binder1, appRecord1);
                        }
                    } else {
                        LinkedHashSet pending = AppStateRegistry.pendingPackages;
                    }
                }
                break;

            case 16:
                onBinderDeath(param);
                break;

            case 25:
                // Uses the same version and device-mode split as id 27. In the first case the
                // record is read from a field of the first argument; otherwise the first argument
                // itself is the record. Null records are never added.
                if (Build.VERSION.SDK_INT > 28 && GlobalVars.deviceMode != DeviceMode.DEFAULT) {
                    Object processRecord = XposedHelpers.getObjectField(param.args[0], StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (processRecord != null) {
                        ProcessRegistry.addProcess(processRecord);
                    }
                } else if (param.args[0] != null) {
                    ProcessRegistry.addProcess(param.args[0]);
                }
                break;

            case 26:
                // Once pendingTarget is non-null, later calls skip the assignment, and the
                // assignment itself is done under the ProcessRegistry class lock.
                if (ProcessRegistry.pendingTarget == null) {
                    synchronized (ProcessRegistry.class) {
                        ProcessRegistry.pendingTarget = param.thisObject;
                    }
                }
                break;
        }
    }
}
