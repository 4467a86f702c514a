/*
 * Network-monitor listener driven by job start, end and events. onStart and onEvent post
 * JobRunnable codes 3 and 4 to networkHandler for packages that are not excluded, and onStart adds
 * further gates. onEnd handles only packages in PendingApps.pendingApps. It calls a method with
 * the package uid on DeepDozeManager.deviceIdle and on HookState.packageManager when each is set,
 * then drops the package from the pending set.
 */
package app.hook.dispatch;

import app.fragment.StringBuilderHelper;

import android.os.Build;

import de.robv.android.xposed.XposedHelpers;

import nep.timeline.freezer.GlobalVars;

import app.monitor.PendingApps;

import app.event.HookJob;

import app.event.HookListener;

import app.process.hook.DeepDozeManager;

import app.process.hook.HookState;

import app.hook2.PackageRecord;

import strings.StringDecoder;

import app.hook.support.AppUtils;

import app.log.Logger;

import app.log.LocalizedText;

import app.threads.Handlers;

import core.HookEvent;

public final class NetMonitorHandler implements HookListener {
    @Override
    public final void onStart(HookJob job) {
        // SDK 30 or lower, or a disabled GlobalVars, makes onStart do nothing.
        if (Build.VERSION.SDK_INT <= 30 || !GlobalVars.isEnabled()) {
            return;
        }
        PackageRecord target = job.target;
        if (StringDecoder.keepsNetwork(target.userId, target.packageName)) {
            return;
        }
        PackageRecord target2 = job.target;
        if (StringDecoder.isExcluded(target2.userId, target2.packageName)) {
            return;
        }
        Handlers.networkHandler.post(new JobRunnable(job, 3));
    }

    @Override
    public final void onEnd(HookJob job) {
        PackageRecord target = job.target;
        // Packages not in pendingApps are ignored by onEnd whatever this value is.
        boolean frozen = StringDecoder.keepsNetwork(target.userId, target.packageName);
        if (PendingApps.pendingApps.contains(job.target)) {
            // Frozen, non-excluded, non-whitelisted apps flagged by checksNetwork stay pending
            if (frozen) {
                PackageRecord target2 = job.target;
                if (!StringDecoder.isExcluded(target2.userId, target2.packageName)) {
                    PackageRecord target3 = job.target;
                    // The userId-and-package key from appendIndex is what whiteApps is checked
                    // against.
                    String processName = AppUtils.appendIndex(target3.userId, target3.packageName);
                    if (!GlobalVars.appSettings.whiteApps.contains(processName)) {
                        PackageRecord target4 = job.target;
                        if (StringDecoder.checksNetwork(target4.userId, target4.packageName)) {
                            return;
                        }
                    }
                }
            }
            PackageRecord target5 = job.target;
            if (DeepDozeManager.deviceIdle != null) {
                // A failure here is logged and does not stop the packageManager call or the
                // removal.
                try {
                    XposedHelpers.callMethod(DeepDozeManager.deviceIdle, StringDecoder.decode(new byte[0], new byte[0]), new Object[]{target5.uid});
                    Logger.debug(target5.getUniqueKey() + " " + LocalizedText.CLEAR_MONITOR_NET.getLocalizedText());
                } catch (Throwable th) {
                    Logger.errorWithException(StringDecoder.decode(new byte[0], new byte[0]), th);
                }
            }
            PackageRecord target6 = job.target;
            if (HookState.packageManager != null) {
                // This call has no try. If it throws, the removal below is skipped and the package
                // stays in pendingApps.
                XposedHelpers.callMethod(HookState.packageManager, StringDecoder.decode(new byte[0], new byte[0]), new Object[]{target6.uid});
                StringBuilder builder = new StringBuilder().append(target6.getUniqueKey()).append(" ");
                StringBuilderHelper.appendAndReport(LocalizedText.CLEAR_MONITOR_NET, builder);
            }
            // Removal happens even when both holders are null.
            PendingApps.pendingApps.remove(job.target);
        }
    }

    @Override
    public final void onEvent(HookJob job, HookEvent event) {
        PackageRecord target = job.target;
        if (StringDecoder.isExcluded(target.userId, target.packageName)) {
            return;
        }
        // The event value itself is not checked here.
        Handlers.networkHandler.post(new JobRunnable(job, 4));
    }
}
