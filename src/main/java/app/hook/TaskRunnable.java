/*
 * Packs one of several deferred actions into a Runnable. The type picks the action, and first and
 * second carry its two inputs, whose required classes differ per type. Type 0 is the wrapper
 * SerialExecutor uses to chain its queue, types 7 to 9 finish an Xposed method hook through
 * HookBase.invokeOriginal, and type 5 sends SIGNAL_KILL through ProcessFreezer to apps that are
 * not idle. The default case appends a line to the log file. Inputs of the wrong class for a type
 * fail with a ClassCastException when run.
 */
package app.hook;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.HandlerCompat;
import androidx.profileinstaller.ProfileInstaller;
import androidx.profileinstaller.ProfileInstallerInitializer;

import app.binder.freeze.HookResults;
import app.binder.freeze.ProcessFreezer;
import app.binder.freeze.TaskExecutor;
import app.freezer.hook.ProcessStateHook;
import app.hook.base.HookBase;
import app.hook2.AppRecord;
import app.hook2.PackageRecord;
import app.hooks.system.FeatureHook;
import app.hooks.system.SystemServiceHook;
import app.log.LocalizedText;
import app.log.Logger;
import app.process.hook.ScreenStatus;
import app.ui.popup.Callback;
import strings.StringDecoder;
import hook.HookProfile;
import hooks.lookup.ServiceHook;

import cn.fkj233.ui.activity.fragment.MIUIFragment;

import com.alibaba.fastjson2.SharedHelpers;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import nep.timeline.freezer.MainActivity;

public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;

    public TaskRunnable(Object first, int type, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        Object second = this.second;
        Object first = this.first;
        // The type selects which deferred action runs on the two captured objects.
        switch (type) {
            case 0:
                Runnable command = (Runnable) second;
                SerialExecutor serialExecutor = (SerialExecutor) first;
                // The getClass calls on inputs act only as null checks: a null input throws
                // NullPointerException before the action starts.
                serialExecutor.getClass();
                try {
                    command.run();
                    return;
                } finally {
                    // This runs even when the command throws, so the executor moves on to the next
                    // task instead of staying marked busy.
                    serialExecutor.next();
                }
            case 1:
                ((ResourcesCompat.FontCallback) first).onFontRetrieved((Typeface) second);
                return;
            case 2:
                ((ProfileInstallerInitializer) first).getClass();
                // The handler posts asynchronously on the main looper, and the profile write
                // itself runs on a new thread so that it stays off the main thread.
                Handler handler = HandlerCompat.createAsync(Looper.getMainLooper());
                // Randomised delay between 5 and 6 seconds.
                handler.postDelayed(() -> new Thread(() -> ProfileInstaller.writeProfile((Context) second)).start(), new Random().nextInt(Math.max(1000, 1)) + 5000);
                return;
            case 3:
                MIUIFragment.OooO0O0((MIUIFragment) first, (Callback) second);
                return;
            case 4:
                ((MainActivity) first).getClass();
                // Shows second as a long toast on the activity.
                Toast.makeText((MainActivity) first, (String) second, Toast.LENGTH_LONG).show();
                return;
            case 5:
                FreezeController freezeController = (FreezeController) first;
                freezeController.getClass();
                // Each record is handled in its own try, so a failure is logged and the loop goes
                // on with the rest; idle records are skipped.
                Iterator it = ((List) second).iterator();
                while (it.hasNext()) {
                    AppRecord appRecord = (AppRecord) it.next();

                    try {
                        ProcessFreezer processFreezer = freezeController.processFreezer;
                        processFreezer.getClass();
                        if (!appRecord.isIdle()) {
                            boolean suMode = processFreezer.suMode;
                            if (suMode) {
                                // In su mode, HookResults is initialised with the provider's
                                // context before its suInterface is checked.
                                HookResults.init(processFreezer.provider.getContext());
                            }
                            // Without su mode always kill; with it only once the instance is available.
                            if (((!suMode || HookResults.suInterface == null) && suMode) ? false : true) {
                                processFreezer.killProcess(android.os.Process.SIGNAL_KILL, appRecord);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(LocalizedText.KILL.getLocalizedText() + " " + appRecord.getDescription() + " " + LocalizedText.FAILED.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + LocalizedText.EXCEPTION.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        TaskExecutor.logStackTrace(e);
                    }
                }
                return;
            case 6:
                SystemServiceHook systemServiceHook = (SystemServiceHook) first;
                systemServiceHook.getClass();
                // Acts only while the screen is on and the record is freezable.
                if (ScreenStatus.screenOn) {
                    PackageRecord packageRecord = (PackageRecord) second;
                    if (packageRecord.isFreezable()) {
                        ServiceHook serviceHook = (ServiceHook) systemServiceHook.target;
                        PackageRecord packageRecord2 = serviceHook.controller.appListHook.currentEntry;
                        // Stores the package as the current entry unless it already equals the
                        // stored one.
                        if (packageRecord2 == null || !packageRecord.equals(packageRecord2)) {
                            serviceHook.controller.appListHook.currentEntry = packageRecord;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 7:
                XC_MethodHook.MethodHookParam methodHookParam = (XC_MethodHook.MethodHookParam) second;
                SystemServiceHook systemServiceHook2 = (SystemServiceHook) first;
                systemServiceHook2.getClass();
                try {
                    ((HookProfile) systemServiceHook2.target).getClass();
                    // The original call's result is dropped and null is set instead; any throwable
                    // goes to setThrowable so that the hooked caller sees it.
                    HookBase.invokeOriginal(methodHookParam);
                    methodHookParam.setResult((Object) null);
                    return;
                } catch (Throwable th) {
                    methodHookParam.setThrowable(th);
                    return;
                }
            case 8:
                XC_MethodHook.MethodHookParam methodHookParam2 = (XC_MethodHook.MethodHookParam) second;
                SystemServiceHook systemServiceHook3 = (SystemServiceHook) first;
                systemServiceHook3.getClass();
                try {
                    ((HookProfile) systemServiceHook3.target).getClass();
                    Object invokeOriginal = HookBase.invokeOriginal(methodHookParam2);
                    // A null result fails here, and a non-Boolean one fails the cast; both are
                    // reported through setThrowable.
                    invokeOriginal.getClass();
                    methodHookParam2.setResult((Boolean) invokeOriginal);
                    return;
                } catch (Throwable th2) {
                    methodHookParam2.setThrowable(th2);
                    return;
                }
            case 9:
                XC_MethodHook.MethodHookParam methodHookParam3 = (XC_MethodHook.MethodHookParam) second;
                SystemServiceHook systemServiceHook4 = (SystemServiceHook) first;
                systemServiceHook4.getClass();
                try {
                    ((FeatureHook) systemServiceHook4.target).getClass();
                    HookBase.invokeOriginal(methodHookParam3);
                    methodHookParam3.setResult((Object) null);
                    return;
                } catch (Throwable th3) {
                    methodHookParam3.setThrowable(th3);
                    return;
                }
            case 10:
                // Types 10 and 11 differ only in the flag, true here and false in the next case,
                // for the same controller and package.
                SharedHelpers.updateImeState(((FeatureHook) ((ProcessStateHook) first).target).controller, (PackageRecord) second, true);
                return;
            case 11:
                SharedHelpers.updateImeState(((FeatureHook) ((ProcessStateHook) first).target).controller, (PackageRecord) second, false);
                return;
            default:
                // Builds the line from a Logger.TIME_FORMAT timestamp, then first in upper case,
                // then second.
                String line = Logger.TIME_FORMAT.format(new Date()) + " " + ((String) first).toUpperCase() + StringDecoder.decode(new byte[]{}, new byte[]{}) + ((String) second);
                // Opens the log file in append mode as UTF-8 and closes it after each line; each
                // entry ends with CRLF.
                try (BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Logger.LOG_FILE, true), StandardCharsets.UTF_8))) {
                    bufferedWriter.write(line + "\r\n");
                    return;
                } catch (IOException e2) {
                    // If writing fails, the error message and the line go to the Xposed log
                    // instead.
                    XposedBridge.log(StringDecoder.decode(new byte[]{}, new byte[]{}) + e2.getMessage() + StringDecoder.decode(new byte[]{}, new byte[]{}) + line);
                    return;
                }
        }
    }
}
