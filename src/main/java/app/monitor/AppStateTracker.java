/*
 * Tracks which processes keep each package in the foreground and reacts when that set becomes
 * empty or non-empty. update is the entry point: for an add event (type 1) it may also credit the
 * target to a context package, which it remembers in parentMap. For any other type it uses that
 * remembered pairing to undo the credit. updateFreezeState then edits the package's
 * foregroundProcesses set. On the empty-to-non-empty change it thaws the package; on the reverse
 * change it hands the package to TaskScheduler. currentTarget is static shared state that every
 * updateFreezeState call overwrites.
 */
package app.monitor;

import app.fragment.StringBuilderHelper;

import app.freezer.AppOpsChecker;
import app.hook.FreezeController;
import app.hook2.AppListHook;
import app.hook2.PackageRecord;
import app.hook2.ProcessRecord;
import app.log.LocalizedText;
import app.log.Logger;
import app.process.hook.ScreenStatus;
import app.sched.PendingTask;
import app.sched.TaskScheduler;

import de.robv.android.xposed.XposedHelpers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

import strings.StringDecoder;
import app.hook.support.AppUtils;

public abstract class AppStateTracker {
    /**
     * Maps a process to the context ProcessRecord it was credited to on add, so the matching
     * remove reaches the same package.
     */
    public static final HashMap parentMap = new HashMap<>(256);
    public static ProcessRecord currentTarget;

    /**
     * Type 1 adds target to the package's foreground holders; any other type removes it. A null
     * handler stops the call after currentTarget is stored, so the tracking state still moves.
     */
    public static void updateFreezeState(FreezeController controller, AppListHook handler, PackageRecord record, ProcessRecord target, int type) {
        currentTarget = target;
        if (handler == null) return;

        if (record == null) record = target.getPackageRecord();
        if (record != null && !record.isProtected()) {
            if (ScreenStatus.screenOn && record.isFreezable()) {
                // With the screen on, an add or type 2 event on a freezable package makes it the
                // handler's currentEntry.
                if (type == 1 || type == 2) {
                    PackageRecord current = handler.currentEntry;
                    if (current == null || !record.equals(current)) {
                        handler.currentEntry = record;
                    }
                }
            }

            HashSet holders = record.state.foregroundProcesses;
            if (type == 1) {
                // A repeated add, or a remove of a process that is absent, returns early, so
                // duplicate events never trigger thaw or scheduling twice.
                if (!holders.add(target)) return;
            } else {
                if (!holders.remove(target)) return;
            }

            if (holders.isEmpty()) {
                // Acts only when setHasForegroundProcess(false) reports true, which keeps the last
                // removal from being handled more than once.
                if (record.state.setHasForegroundProcess(false)) {
                    GlobalSettings settings = GlobalVars.globalSettings;
                    StringBuilder builder = new StringBuilder()
                            .append(record.getUniqueKey())
                            .append(" ");
                    StringBuilderHelper.appendAndReport(LocalizedText.IS_BACKGROUND, builder);

                    boolean currentMode = settings.absoluteFreeze && settings.debugMode;
                    boolean isAbsolute;
                    if (!settings.debugMode) {
                        isAbsolute = false;
                    } else {
                        String key = AppUtils.appendIndex(target.uid, target.processName);
                        isAbsolute = GlobalVars.appSettings.absoluteApps.contains(key);
                    }

                    // With debugMode off, both values are false, so the package goes to
                    // scheduleLater. With debugMode and absoluteFreeze on but the process key
                    // absent from absoluteApps, they differ, so a PendingTask is scheduled as a
                    // group after 3000 ms.
                    if (currentMode == isAbsolute) {
                        TaskScheduler.scheduleLater(record);
                    } else {
                        TaskScheduler.scheduleGroup(new PendingTask(record, true, -1, 1000L), 3000L);
                    }
                }
            } else if (record.state.setHasForegroundProcess(true)) {
                Logger.debug(
                        record.getUniqueKey() + " " +
                                LocalizedText.IS_FOREGROUND.getLocalizedText()
                );
                controller.thaw(record, false);
            }
        }
    }

    /**
     * Packageless targets are ignored. The target's own package is always updated last, after any
     * context package.
     */
    public static void update(FreezeController controller, ProcessRecord target, int type) {
        AppListHook handler = controller.appListHook;
        PackageRecord record = target.getPackageRecord();
        if (record == null) return;

        HashMap parents = parentMap;
        ProcessRecord contextRecord;

        if (type == 1) {
            String byteKey = StringDecoder.decode(new byte[]{},
                    new byte[]{});

            if (target.processName.equals(byteKey)) {
                // currentTarget is read before this call changes it, so this is the target of the
                // previous updateFreezeState call.
                contextRecord = currentTarget;
            } else {
                Object raw = target.raw;
                if (raw != null) {
                    Object proc = XposedHelpers.getObjectField(raw,
                            StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    if (proc != null) {
                        contextRecord = AppOpsChecker.createConnection(1, proc);
                    } else {
                        contextRecord = null;
                    }
                } else {
                    contextRecord = null;
                }
            }

            // A context in the same package as the target is dropped, so a package is not credited
            // twice for one process.
            if (Objects.nonNull(contextRecord) && record.equals(contextRecord.getPackageRecord())) {
                contextRecord = null;
            }

            // Only the first context seen for a target is kept; later add events leave the
            // existing pairing alone.
            if (contextRecord != null && Objects.isNull(parents.get(target))) {
                parents.put(target, contextRecord);
                updateFreezeState(controller, handler, contextRecord.getPackageRecord(), target, 1);
            }
        } else {
            // Removing the pairing here makes the context package drop the target exactly once per
            // recorded add.
            contextRecord = (ProcessRecord) parents.remove(target);
            if (contextRecord != null) {
                updateFreezeState(controller, handler, contextRecord.getPackageRecord(), target, type);
            }
        }

        updateFreezeState(controller, handler, record, target, type);
    }
}
