package app.hook6;

import app.freezer.dispatch.OomLimit;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.fastjson2.SharedHelpers;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nep.timeline.freezer.GlobalVars;

import modes.ProcessMode;

import app.hook.base.SafeMethodHook;
import app.hook2.AppRecord;
import app.hook2.PackageInfoHolder;
import app.hook2.PackageRecord;
import app.hook2.ProcessStateHolder;

import app.monitor.SharedState;

import app.event.ListenerRegistry;
import app.event.FreezeListeners;

import app.binder.freeze.PriorityLevel;
import app.binder.freeze.ProcessFreezer;

import app.log.Logger;
import app.log.LocalizedText;

import app.hook.support.AppUtils;

import app.process.hook.AppInfoCache;
import app.process.hook.AppStateRegistry;
import app.process.hook.DeepDozeManager;
import app.process.hook.HookState;
import app.process.hook.ZygoteProcessTracker;

import app.screen.BinderRegistry;

import app.service.FrozenService;
import nep.timeline.freezer.binders.FrozenInterface;
import app.service.LogService;

import strings.StringDecoder;

public final class ProcessHook extends SafeMethodHook {
    public final int mode;

    public ProcessHook(int mode) {
        this.mode = mode;
    }

    @Override
    public void onBefore(XC_MethodHook.MethodHookParam param) {
        // Called before the original method is invoked
        switch (this.mode) {
            case 0: {
                AppRecord processRecord = app.process.hook.ProcessRegistry.findAppRecord(param.args[0]);
                if (processRecord == null || !SharedHelpers.shouldComputeOom()) {
                    return;
                }

                PackageRecord packageRecord = processRecord.getOrCreateRecord();
                if (packageRecord != null && packageRecord.state.frozen) {

                    PriorityLevel level = PriorityLevel.LEVEL_TWO;

                    // Get the value for the app's priority level from GlobalVars
                    String appKey = AppUtils.appendIndex(processRecord.userId, processRecord.packageName);

                    // Check if the oomPriorityApps mapping contains the app key
                    // and use it to determine the level value
                    // Otherwise, fall back to 0
                    int levelValue = 0;
                    if (GlobalVars.appSettings.oomPriorityApps.containsKey(appKey)) {
                        Integer configuredLevel = GlobalVars.appSettings.oomPriorityApps.get(appKey);
                        levelValue = configuredLevel == null ? 0 : configuredLevel;
                    }

                    // Switch on the level value and assign the corresponding PriorityLevel to 'level'
                    switch (levelValue) {
                        case 1:
                            level = PriorityLevel.LEVEL_ONE;
                            break;
                        case 2:
                            level = PriorityLevel.LEVEL_TWO;
                            break;
                        default:
                            level = PriorityLevel.LEVEL_THREE;
                    }

                    // Check if a level was selected
                    if (level != null) {
                        // Retrieve the map of app records for the given priority level
                        // Use an empty map as the default value if no mapping exists
                        Map<PackageRecord, Integer> appMap = SharedState.appStateMap.getOrDefault(
                                level,
                                Collections.emptyMap()
                        );

                        // Check if appMap is present
                        if (appMap != null) {
                            // Retrieve the priority value for packageRecord from appMap
                            // Use a default value of 999 if no mapping exists
                            Integer priorityValue = appMap.getOrDefault(packageRecord, 999);

                            // Check if priorityValue is present
                            if (priorityValue != null) {
                                // Retrieve the OOM limit based on the priority level
                                OomLimit limit;

                                // Check the app condition to determine the limit
                                if (processRecord.processName.equals(processRecord.packageName) || processRecord.persistent) {
                                    // Use the primary limit if the process name matches the package name
                                    // or if the process record is persistent
                                    limit = level.primaryLimit;
                                } else {
                                    // Use the secondary limit if the process name does not match the package name
                                    // and the process record is not persistent
                                    limit = level.secondaryLimit;
                                }

                                // Calculate the new priority value by adding the increment to the selected priority value
                                // Ensure that the new value does not exceed the maximum allowed value
                                int calculatedPriorityLevel = Math.min(priorityValue + limit.increment, limit.max);

                                // Retrieve the process state holder from processRecord
                                ProcessStateHolder processState = processRecord.processState;

                                // Check if the Android SDK version is greater than 30 (Android 11)
                                if (Build.VERSION.SDK_INT > 30) {
                                    XposedHelpers.callMethod(processState.target,
                                            StringDecoder.decode(new byte[]{}, new byte[]{}), calculatedPriorityLevel);
                                } else {
                                    XposedHelpers.setIntField(processState.target,
                                            StringDecoder.decode(new byte[]{}, new byte[]{}), calculatedPriorityLevel);
                                }

                                XposedHelpers.callMethod(processState.target,
                                        StringDecoder.decode(new byte[]{}, new byte[]{}), calculatedPriorityLevel);

                                if (processState.getProcState() == 20) {
                                    XposedHelpers.callMethod(processState.target,
                                            StringDecoder.decode(new byte[]{}, new byte[]{}), 19);
                                }

                                // Store the calculated value in the holder if it changed
                                if (processState.oomAdj != calculatedPriorityLevel) {
                                    processState.oomAdj = calculatedPriorityLevel;
                                }
                            }
                        }
                    }
                }
                break;
            }

            case 1:
                AppRecord processRecord2 = app.process.hook.ProcessRegistry.findAppRecord(param.args[0]);
                if (processRecord2 != null && SharedHelpers.shouldComputeOom()) {
                    ProcessStateHolder processState = processRecord2.processState;
                    if (processState.getProcState() != 20) {
                        PackageRecord packageRecord = processRecord2.getOrCreateRecord();
                        if (packageRecord != null) {
                            if (packageRecord.state.frozen) {
                                param.setResult(false);
                            }
                        }
                    }
                }
                break;

            case 3:
                IBinder binder2 = null;
                if (param.args[0] != null) {
                    binder2 = (IBinder) XposedHelpers.callMethod(
                            param.args[0],
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            new Object[0]
                    );
                }

                AppRecord appHolder2 = AppStateRegistry.stateMap.get(binder2);
                break;
            case 5:
                try {
                    ComponentName componentName =
                            (ComponentName) XposedHelpers.getObjectField(
                                    param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (componentName != null) {
                        int userId = XposedHelpers.getIntField(
                                param.thisObject, StringDecoder.decode(new byte[]{}, new byte[]{}));

                        FrozenInterface proxy = FrozenService.obtainProxy();
                        String packageName = componentName.getPackageName();
                        proxy.temporaryUnfreeze(packageName, userId,
                                LocalizedText.CLICK_TILE.name());
                    }
                } catch (Throwable throwable) {
                    try {
                        LogService.obtainProxy().e(
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                        StringWriter stringWriter = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(stringWriter);
                        throwable.printStackTrace(printWriter);
                        LogService.obtainProxy().e(stringWriter.toString());
                        LogService.obtainProxy().e(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } catch (Throwable e) {
                        XposedBridge.log(e);
                    }
                }
                break;
            case 7:
                param.args[2] = -1;
                break;
            case 10:
                Object process = param.args[0];
                int uid = XposedHelpers.getIntField(process,
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                Object userHandle = XposedHelpers.getObjectField(process,
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Use -1 when the handle is missing
                int userId = userHandle == null ? -1 :
                        (int) XposedHelpers.callMethod(userHandle,
                                StringDecoder.decode(new byte[]{}, new byte[]{}));

                int appId = uid / 100000;
                String packageName = ((ApplicationInfo) XposedHelpers.getObjectField(
                        process, StringDecoder.decode(new byte[]{}, new byte[]{}))).packageName;
                StringDecoder.decode(new byte[]{}, new byte[]{});
                if (userHandle != null) {
                    AppInfoCache.findAppInfo(appId, packageName);
                }

                // Check if the userId is not equal to -1
                if (userId != -1) {
                    // Generate a process key using the AppUtils.appendIndex method
                    String processKey = AppUtils.appendIndex(appId, packageName);
                    // Synchronize on the ZygoteProcessTracker.lock object to ensure thread safety
                    synchronized (ZygoteProcessTracker.lock) {
                        // Remove the package info from the ZygoteProcessTracker.processes map and store it in a variable
                        PackageInfoHolder removed =
                                ZygoteProcessTracker.processes.remove(processKey);
                        // Check if the package info is not null
                        if (removed != null) {
                            // Log a debug message indicating the removal of zygote process
                            Logger.debug(LocalizedText.REMOVE_ZYGOTE_PROCESS.getLocalizedText() + " " + AppUtils.appendIndex(removed.appId,
                                    removed.packageName));

                            try {
                                // Pass the removed process to the freezer
                                ProcessFreezer freezer = SharedHelpers.freezeController.processFreezer;
                                freezer.killByName(AppUtils.appendIndex(removed.appId,
                                        removed.packageName), removed.userId, removed.uid);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                break;
            case 11:
                Object[] methodParameters = param.args;

                // Used to store the index of the IntentFilter parameter
                int parameterIndex;

                // Check the SDK version
                if (Build.VERSION.SDK_INT > 30) {
                    // Set the parameter index to 5 for SDK levels greater than 30
                    parameterIndex = 5;
                } else {
                    if (Build.VERSION.SDK_INT > 29) {
                        // Set the parameter index to 4 for SDK levels greater than 29
                        parameterIndex = 4;
                    } else {
                        // Set the parameter index to 3 for lower SDK levels
                        parameterIndex = 3;
                    }
                }

                // Retrieve the IntentFilter parameter using the calculated index
                IntentFilter intentFilter = (IntentFilter) methodParameters[parameterIndex];

                // Check if the IntentFilter exists and if it has the action
                if (intentFilter != null
                        && intentFilter.hasAction(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // Create an empty Intent with no parameters
                    Intent emptyIntent = new Intent();

                    // Retrieve the HashMap of binders from the BinderRegistry class
                    HashMap<String, IBinder> binderMap = BinderRegistry.binders;

                    // Create a new Bundle object
                    Bundle bundle = new Bundle();

                    // Iterate over the keys (names) of the binderMap HashMap
                    for (String name : binderMap.keySet()) {
                        // Retrieve the corresponding IBinder value for the current name
                        IBinder binder = binderMap.get(name);

                        // Put the binder with the current name into the bundle
                        bundle.putBinder(name, binder);
                    }

                    // Put the bundle extras into the emptyIntent object
                    emptyIntent.putExtras(bundle);
                    // Set the result of the method invocation to the emptyIntent object
                    param.setResult(emptyIntent);
                }
                break;
        }
    }

    @Override
    public void onAfter(XC_MethodHook.MethodHookParam param) {
        // Called after the original method is invoked
        switch (this.mode) {
            case 0:
            case 1:
            case 3:
            case 5:
            case 7:
                break;
            case 2:
                if (SharedHelpers.getProviderProcessingMode() == ProcessMode.ONE
                        || SharedHelpers.getProviderProcessingMode() == ProcessMode.THREE) {
                    IBinder binder = null;
                    if (param.args[0] != null) {
                        binder = (IBinder) XposedHelpers.callMethod(
                                param.args[0],
                                StringDecoder.decode(new byte[]{}, new byte[]{}),
                                new Object[0]
                        );
                    }

                    AppRecord appHolder = AppStateRegistry.stateMap.get(binder);
                    if (appHolder != null) {
                        // In strict mode, check if app package name matches certain values
                        if (SharedHelpers.getProviderProcessingMode() == ProcessMode.THREE
                                && !appHolder.packageName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                && !appHolder.packageName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            return;
                        }

                        Object result = param.getResult();
                        if (result != null) {
                            ProviderInfo info = (ProviderInfo) XposedHelpers.getObjectField(result,
                                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                            if (info != null) {
                                String packageNameForUid = info.packageName;
                                int appId = info.applicationInfo.uid / 100000;
                                PackageRecord pkg = AppInfoCache.findAppInfo(appId, packageNameForUid);
                                if (pkg != null) {
                                    if (pkg.state.frozen) {
                                        param.setResult(null);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 4:
                HookState.packageManager = param.thisObject;
                break;
            case 6:
                DeepDozeManager.powerManager = param.thisObject;
                DeepDozeManager.wakeLocks =
                        XposedHelpers.getObjectField(param.thisObject,
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                ListenerRegistry.addListener(FreezeListeners.WAKE_LOCK_RELEASER);
                break;
            case 8:
                // Create a PackageInfoHolder object from the result of the method call
                PackageInfoHolder started = new PackageInfoHolder(param.getResult());
                if (started.userId != -1) {
                    ZygoteProcessTracker.addProcess(started);
                }
                break;
            case 9:
                ZygoteProcessTracker.addProcess(new PackageInfoHolder(param.thisObject));
                break;
        }
    }
}
