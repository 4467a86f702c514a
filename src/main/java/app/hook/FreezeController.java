package app.hook;

import app.binder.freeze.ProcessFreezer;
import app.event.HookJob;
import app.event.ListenerRegistry;
import app.hook.support.AppUtils;
import app.hook2.AppListHook;
import app.hook2.AppRecord;
import app.hook2.PackageRecord;
import app.hook2.SettingsState;
import app.log.LocalizedText;
import app.log.Logger;
import app.process.hook.AppInfoCache;
import app.process.hook.ScreenStatus;
import app.sched.PendingTask;
import app.sched.TaskScheduler;

import core.HookEvent;

import java.util.ArrayList;

import nep.timeline.freezer.GlobalVars;

// Between the hooks and the engine: freezes a package's processes when its scheduled task comes due
// and nothing keeps it alive, and thaws them when the package is needed again.
public final class FreezeController {
    public final AppListHook appListHook;
    public final ProcessFreezer processFreezer;
    // The signal sent to freeze a process when signalMode is set, instead of the engine's own way
    public final int freezeSignal;
    /**
     * When true, a freeze sends freezeSignal and a thaw sends SIGCONT; otherwise ProcessFreezer
     * queues the freezes and releases the processes.
     */
    public final boolean signalMode;

    public FreezeController(AppListHook appListHook, ProcessFreezer processFreezer, int freezeSignal, boolean signalMode) {
        this.appListHook = appListHook;
        this.processFreezer = processFreezer;
        this.freezeSignal = freezeSignal;
        this.signalMode = signalMode;
    }

    // A freeze task came due. An urgent task freezes even a package that is kept alive, but only its
    // processes whose process state is above the task's code (-1: all of them).
    public final void submit(PendingTask task) {
        PackageRecord record = task.record;
        // The task is dropped, not retried, while freezing is off globally or the package is not
        // freezable.
        if (record == null || !GlobalVars.isEnabled() || !record.isFreezable()) return;
        // Urgent tasks skip the keep-alive checks.
        if (!task.urgent) {
            LocalizedText reason = keepAliveReason(record);
            if (reason != null) {
                Logger.debug(record.getUniqueKey() + " " + reason.getLocalizedText());
                return;
            }
        }
        ArrayList<AppRecord> targets = appListHook.filterEntries(record, false);
        // With no processes, the package keeps its state and no events fire.
        if (targets.isEmpty()) return;
        // Read before setFrozen below, so a package that was already frozen reports IGNORED
        // instead of FROZEN.
        boolean wasFrozen = record.state.frozen;
        HookJob job = new HookJob(record, targets);
        ListenerRegistry.fireStart(job);
        ArrayList<AppRecord> killList = new ArrayList<>();
        for (AppRecord target : targets) {
            // With code 5, for example, processes in state 5 or lower keep running.
            if (task.urgent && target.processState.getProcState() <= task.code) continue;
            // Listed processes, keyed by user id and process name, are killed instead of frozen.
            if (GlobalVars.appSettings.killProcessList.contains(AppUtils.appendIndex(target.userId, target.processName))) {
                killList.add(target);
            } else if (signalMode) {
                processFreezer.killProcess(freezeSignal, target);
            } else {
                processFreezer.enqueueFreeze(target);
            }
        }
        if (!killList.isEmpty()) {
            // The kill list runs synchronously on this thread, through TaskRunnable action 5.
            new TaskRunnable(this, 5, killList).run();
            for (AppRecord target : killList) {
                Logger.debug(target.getDescription() + " " + LocalizedText.WAS_KILLED.getLocalizedText());
            }
        }
        // The package is marked frozen even when some processes were skipped or killed.
        record.setFrozen(true);
        ListenerRegistry.fireEvent(job, wasFrozen ? HookEvent.IGNORED : HookEvent.FROZEN);
    }

    // Why a package must not be frozen now, or null
    private LocalizedText keepAliveReason(PackageRecord record) {
        SettingsState state = record.state;
        // The first matching reason wins, so only one reason is logged.
        if (state.hasWindow || state.imeShown || state.hasServiceConnection || state.hasForegroundProcess) {
            return LocalizedText.IS_IN_FOREGROUND;
        }
        // Applies only while the screen is off, and only to the current entry.
        if (!ScreenStatus.screenOn && GlobalVars.globalSettings.foregroundLastAppWhenScreenOff
                && record.equals(appListHook.currentEntry)) {
            return LocalizedText.IS_LAST_FOREGROUND_APP_BEFORE_SCREEN_OFF;
        }
        boolean audio = record.isPlaybackActive();
        boolean media = record.isPlayingMedia();
        if (audio || media) {
            return audio && media ? LocalizedText.IS_PLAYING_AUDIO_AND_MEDIA
                    : audio ? LocalizedText.IS_PLAYING_AUDIO : LocalizedText.IS_PLAYING_MEDIA;
        }
        if (record.isRecordingBlocked() || record.isRecordingAppAllowed()) return LocalizedText.IS_RECORDING;
        if (state.keptByNotification) return LocalizedText.IS_KEEPING_NOTIFICATION;
        if (!state.accessibilityServices.isEmpty()) return LocalizedText.USING_ACCESSIBILITY_SERVICE;
        if (state.locationActive) return LocalizedText.IS_LOCATION;
        if (state.vpnConnected) return LocalizedText.CONNECTED_TO_VPN;
        if (state.backup) return LocalizedText.IN_BACKUP;
        return null;
    }

    // Thaws the package's processes. A temporary thaw is followed by a new freeze task from the
    // caller; otherwise the package is in use and its pending freeze is dropped.
    public final void thaw(PackageRecord record, boolean temporary) {
        if (record == null) return;
        if (!temporary) {
            // Drops queued freeze tasks, so an earlier one cannot refreeze a package in use.
            TaskScheduler.cancelMessages(record);
        }
        long start = System.currentTimeMillis();
        ArrayList<AppRecord> targets = appListHook.filterEntries(record, true);
        boolean frozen = record.state.frozen;
        for (AppRecord target : targets) {
            // The frozen flag is read once, before the loop. In signal mode, a package not marked
            // frozen gets no SIGCONT, but its changing processes are released.
            if (signalMode && frozen) {
                // SIGCONT for the processes stopped with the freeze signal
                processFreezer.killProcess(18, target);
                // The time is stored in seconds, so 12 345 ms becomes 12.
                target.lastThawTime = start / 1000L;
            } else if (target.stateChanging) {
                processFreezer.releaseProcess(target);
                target.lastThawTime = start / 1000L;
            }
        }
        // For a package not marked frozen, no end event fires and no time is logged.
        if (!frozen) return;
        record.setFrozen(false);
        // The elapsed milliseconds include the whole release loop.
        Logger.debug(record.getUniqueKey() + " " + LocalizedText.TOTAL_UNFREEZE_TIME.getLocalizedText() + " " + (System.currentTimeMillis() - start));
        ListenerRegistry.fireEnd(new HookJob(record, targets));
    }

    // Thaws a frozen package for a reason and freezes it again after the delay
    public final void temporaryUnfreeze(PackageRecord record, String reason, long delay) {
        // isFrozen also counts a freeze still in progress, so this can interrupt it.
        if (record == null || !isFrozen(record)) return;
        Logger.info(record.getUniqueKey() + " " + reason);
        thaw(record, true);
        // Freezes again after delay ms; the temporary thaw did not cancel earlier tasks.
        TaskScheduler.post(record, delay);
    }

    // Frozen, or a process of it is (while its freeze is under way)
    private boolean isFrozen(PackageRecord record) {
        if (record.state.frozen) return true;
        for (Object target : appListHook.filterEntries(record, true)) {
            if (((AppRecord) target).stateChanging) return true;
        }
        return false;
    }

    public final void unfreezePackage(PackageRecord record, String reason) {
        // A fixed 3000 ms, that is 3 s, passes before the package freezes again.
        temporaryUnfreeze(record, reason, 3000L);
    }

    // Temporary thaw of every package of a uid
    public final void unfreezeUid(int uid, long delay, String reason) {
        ArrayList<PackageRecord> records = AppInfoCache.getUidPackages(uid);
        // An unknown uid, or one with no packages, thaws nothing and logs nothing.
        if (records == null || records.isEmpty()) return;
        Logger.debug(LocalizedText.THAW_PID.getLocalizedText() + " " + uid);
        for (PackageRecord record : records) {
            // Each package gets its own delay and its own log line.
            temporaryUnfreeze(record, reason, delay);
        }
    }
}
