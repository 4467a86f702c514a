/*
 * Freezes and thaws app processes by sending signals, writing pids into freezer files in one of
 * two layouts (V1 or V2), running a legacy in-process task, or routing each operation through a
 * root helper, with the route chosen once at construction. enqueueFreeze and releaseProcess are
 * the guarded entry points: they take the record's stateLock, flip stateChanging, and call
 * freezeProcess or thawProcess. Those fan out to the cached package holder, the main process and
 * child entries through changeFreezeState or killProcess. Children frozen or stopped are recorded
 * per record in PendingQueues so a later thaw reaches exactly those pids, and
 * AppStateRegistry.stateMap holds frozen records by binder until release.
 */
package app.binder.freeze;

import app.fragment.StringBuilderHelper;

import android.os.IBinder;
import android.os.RemoteException;

import app.error.HookException;
import app.freezer.AppOpsChecker;
import app.freezer.FrozenPathFinder;
import app.hook2.AppListHook;
import app.hook2.AppRecord;
import app.hook2.ObjectSupplier;
import app.hook2.PackageInfoHolder;
import app.log.LocalizedText;
import app.log.Logger;
import app.process.hook.AppStateRegistry;
import app.process.hook.FreezeManager;
import process.FreezePolicy;
import app.process.hook.BinderFreezeResult;
import app.process.hook.PendingQueues;

import com.alibaba.fastjson2.SharedHelpers;

import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.binders.SuInterface;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

import app.state.CompactMode;
import app.config.Mode;
import state.ProcessState;

import strings.StringDecoder;

import app.hook.support.AppUtils;

import app.text.StringBuilders;

/**
 * One instance fixes its freezing route in final fields at construction; the public methods read
 * those fields and share static state in PendingQueues, AppStateRegistry and HookResults.
 */
public final class ProcessFreezer {

    /**
     * Used only for its context, which HookResults.init needs before any root helper call.
     */
    public final AppListHook provider;
    /**
     * Only ever true together with apiVersion 2; it sends changeFreezeState to LegacyFreezeTask
     * instead of the helper or the freezer files.
     */
    public final boolean legacyMode;
    /**
     * Either 1 or 2; it picks the V1 or V2 FreezeChange values that freezeProcess, thawProcess and
     * killByName pass on.
     */
    public final int apiVersion;
    /**
     * When true, freezing sends stopSignal and thawing sends 18 through killProcess, and no
     * freezer file is written.
     */
    public final boolean useSignals;
    public final int stopSignal;
    /**
     * When true, every signal and freezer change goes through HookResults.suInterface, and a null
     * helper turns the operation into a silent no-op.
     */
    public final boolean suMode;

    /**
     * Reads the binder-support string once from SyncEnvironment and derives every mode field from
     * it, the decoder mode and the global settings. All fields are final, so the route cannot
     * change after construction.
     */
    public ProcessFreezer(ClassLoader classLoader, AppListHook appListHook) {
        provider = appListHook;
        String binderSupport = SyncEnvironment.getBinderSupport(classLoader);
        // 按返回的字符串选择模式
        int hashCode = binderSupport.hashCode();
        int supportIndex;
        // The hash comparison is only a quick filter. Each branch confirms the match with equals,
        // because distinct strings can share a hash code, and a mismatch on either test falls
        // through to -1.
        if (hashCode != 2716) {
            if (hashCode == 66042 && binderSupport.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                supportIndex = 0;
            } else {
                supportIndex = -1;
            }
        } else if (binderSupport.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            supportIndex = 1;
        } else {
            supportIndex = -1;
        }
        // Index 0 gives legacy mode with API 2 and index 1 gives plain API 2. Anything else,
        // including an unknown string, falls back to API 1 without legacy mode.
        switch (supportIndex) {
            case 0:
                legacyMode = true;
                apiVersion = 2; break;
            case 1:
                apiVersion = 2;
                legacyMode = false; break;
            default:
                apiVersion = 1;
                legacyMode = false;
        }

        // Starts as true only in PRIMARY or SECONDARY decoder mode. In those modes the probe below
        // is skipped, so signals are used whatever the support string is.
        boolean freezerNotSupported = (StringDecoder.getMode() == Mode.PRIMARY || StringDecoder.getMode() == Mode.SECONDARY);

        // For one specific support string the decision is recomputed. Signals are avoided only if
        // a named class exists in the target class loader or the decoder is in NATIVE mode. Lookup
        // errors are swallowed and count as not found.
        if (!freezerNotSupported && (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(binderSupport))) {
            boolean classFound = false;
            try {
                Class<?> clz = XposedHelpers.findClassIfExists(StringDecoder.decode(new byte[]{}, new byte[]{}), classLoader);
                if (clz != null) {
                    classFound = true;
                }
            } catch (Throwable ignored) {}

            if (classFound || StringDecoder.getMode() == Mode.NATIVE) {
                freezerNotSupported = false;
            } else {
                freezerNotSupported = true;
            }
        }

        this.useSignals = freezerNotSupported;
        // SECONDARY mode uses 20 as the stop signal, and every other mode uses 19.
        this.stopSignal = (StringDecoder.getMode() == Mode.SECONDARY) ? 20 : 19;

        if (useSignals) {
            Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}) + stopSignal);
        } else {
            Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}).concat(binderSupport));
        }

        GlobalSettings settings = GlobalVars.globalSettings;
        // Root execution needs both settings on; with proMode off, suExecute alone is ignored.
        boolean suExecute = settings.suExecute && settings.proMode;
        this.suMode = suExecute;
        if (suExecute) {
            Logger.info(LocalizedText.SU_EXECUTE.getLocalizedText());
        }
    }

    /**
     * Guarded freeze of one record. It skips idle records and records already mid-change,
     * optionally requests memory compaction, marks the record in FreezeManager, freezes its
     * processes and registers it by binder. A FAILED mark hands the package to the freeze
     * controller's unfreeze path instead.
     */
    public final void enqueueFreeze(AppRecord appRecord) {
        if (appRecord.isIdle()) return;
        // Sets the global initialized flag on the first request, before the enabled check, so the
        // flag is set even while freezing is disabled.
        if (!GlobalVars.initialized) {
            GlobalVars.initialized = true;
        }
        // Unlocked pre-check that avoids taking stateLock in the common case. It is repeated under
        // the lock because another thread may have set stateChanging in between.
        if (appRecord.stateChanging || !GlobalVars.isEnabled()) return;

        synchronized (appRecord.stateLock) {
            if (appRecord.stateChanging) return;
            // Stored in whole seconds by integer division; for example, 5500 ms becomes 5.
            // releaseProcess resets it to -1.
            appRecord.lastFrozenTime = System.currentTimeMillis() / 1000L;
            // stateChanging stays true while the record is frozen. releaseProcess checks it before
            // thawing, and it blocks a second enqueueFreeze.
            appRecord.stateChanging = true;

            // 记录冻结策略
            if (AppOpsChecker.getCompactMode() != CompactMode.NONE) {
                // Compaction is requested only when the freezer does not manage memory itself.
                // LIGHT dispatches level 1, MEDIUM 2 and HEAVY 3, and any other mode dispatches
                // nothing.
                if (!SharedHelpers.usesFreezerMemoryManagement()) {
                    if (AppOpsChecker.getCompactMode() == CompactMode.LIGHT) {
                        FreezeManager.dispatch(1, appRecord);
                    } else if (AppOpsChecker.getCompactMode() == CompactMode.HEAVY) {
                        FreezeManager.dispatch(3, appRecord);
                    } else if (AppOpsChecker.getCompactMode() == CompactMode.MEDIUM) {
                        FreezeManager.dispatch(2, appRecord);
                    }
                }
            }
            // setFrozen runs before any process is touched, so a FAILED result returns with no
            // freezer write or signal issued.
            BinderFreezeResult freezeResult = FreezeManager.setFrozen(appRecord, true);
            if (freezeResult == BinderFreezeResult.FAILED) {
                SharedHelpers.freezeController.unfreezePackage(appRecord.getOrCreateRecord(), LocalizedText.OUTSTANDING_TXNS.getLocalizedText());
                return;
            }

            // 执行冻结
            freezeProcess(appRecord);

            // Only the first freeze for a binder is registered, and an existing stateMap entry is
            // not replaced. releaseProcess removes it again.
            IBinder appBinder = appRecord.getBinderHolder().getBinder();
            if (appBinder != null) {
                HashMap stateMap = AppStateRegistry.stateMap;
                if (!stateMap.containsKey(appBinder)) {
                    stateMap.put(appBinder, appRecord);
                }
            } else {
                LinkedHashSet pendingPackages = AppStateRegistry.pendingPackages;
            }

            // 日志
            if (freezeResult == BinderFreezeResult.SUCCESS) {
                // After a successful mark, a static method found by reflection on the service's
                // runtime class is called with curState. If the bit with value 4 is set in its
                // integer result, the package is unfrozen at once with the
                // new-pending-transactions reason.
                Class<?> targetClass = FreezeManager.service.getClass();
                String methodName = StringDecoder.decode(new byte[]{}, new byte[]{});
                if ((((Integer) XposedHelpers.callStaticMethod(targetClass, methodName, appRecord.curState)) & 4) != 0) {
                    SharedHelpers.freezeController.unfreezePackage(appRecord.getOrCreateRecord(), LocalizedText.NEW_PENDING_TXNS.getLocalizedText());
                }
            }
        }
    }

    /**
     * Sends killSignal first to the cached package holder, using its userId field as the pid, then
     * to curState, then to child entries. Any Throwable, including the HookException raised when
     * the root helper reports failure for the main pid or an entry, is rethrown unchecked.
     */
    public final void killProcess(int killSignal, AppRecord appRecord) {
        try {
            PackageInfoHolder packageInfoHolder = appRecord.getCachedState();
            boolean suExecute = this.suMode;
            if (packageInfoHolder != null) {
                Logger.debug(LocalizedText.TRY_KILL.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + killSignal + " " + packageInfoHolder.buildKey());
                int holderPid = packageInfoHolder.userId;
                boolean result;

                if (suExecute) {
                    SuInterface suInterface = HookResults.suInterface;
                    // A missing root helper ends the whole call silently, so nothing after this
                    // point is signalled.
                    if (suInterface == null) return;
                    result = suInterface.kill(killSignal, holderPid);
                } else {
                    // The last argument is true outside the system server. The direct path returns
                    // no status, so it always counts as success.
                    FrozenPathFinder.signalProcess(killSignal, holderPid, !AppUtils.isSystemServer());
                    result = true;
                }

                // A false result for the holder only skips the success log. Unlike a failure for
                // the main pid below, it does not throw.
                if (result) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(LocalizedText.KILL.getLocalizedText());
                    builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    builder.append(killSignal);
                    builder.append(" ");
                    builder.append(packageInfoHolder.buildKey());
                    builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    builder.append(holderPid);
                    builder.append(" ");
                    StringBuilderHelper.appendAndReport(LocalizedText.SUCCESS, builder);
                }
            }

            int pid = appRecord.curState;
            Logger.debug(LocalizedText.TRY_KILL.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + killSignal + " " + appRecord.getDescription());

            boolean killResult;
            if (suExecute) {
                SuInterface suInterface = HookResults.suInterface;
                if (suInterface == null) return;
                killResult = suInterface.kill(killSignal, pid);
            } else {
                FrozenPathFinder.signalProcess(killSignal, pid, !AppUtils.isSystemServer());
                killResult = true;
            }

            if (!killResult) {
                throw new HookException();
            }
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append(LocalizedText.KILL.getLocalizedText());
            infoBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            infoBuilder.append(killSignal);
            infoBuilder.append(" ");
            infoBuilder.append(appRecord.getDescription());
            infoBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            infoBuilder.append(pid);
            infoBuilder.append(" ");
            StringBuilderHelper.appendAndReport(LocalizedText.SUCCESS, infoBuilder);

            String ownerPkg = appRecord.processName;

            // Signals other than 18 and 9 go to the filtered child entries, and each one is
            // recorded in PendingQueues. Signals 18 and 9 instead walk the entries recorded
            // earlier, so the 18 sent by thawProcess reaches exactly the children stopped before.
            if (killSignal != 18 && killSignal != 9) {
                // Uses the same target lookup as freezeProcess, so the signal route and the
                // freezer route record the same entries.
                ArrayList<FreezeEntry> targets = appRecord.filterTargets((List) SupplierCache.getCached(new ObjectSupplier(1)));
                if (!targets.isEmpty()) {
                    for (FreezeEntry entry : targets) {
                        Logger.debug(LocalizedText.TRY_KILL.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + killSignal + " " + entry.pid);
                        int targetPid = entry.pid;
                        if (suExecute) {
                            SuInterface suInterface = HookResults.suInterface;
                            if (suInterface == null) return;
                            killResult = suInterface.kill(killSignal, targetPid);
                        } else {
                            FrozenPathFinder.signalProcess(killSignal, targetPid, !AppUtils.isSystemServer());
                            killResult = true;
                        }
                        if (!killResult) {
                            throw new HookException();
                        }

                        String targetDesc;
                        String pkgName = entry.label;
                        // An entry whose label equals the owning process name is logged under the
                        // record's description alone. Any other entry is logged as the
                        // description, a decoded separator and the label.
                        if (pkgName.equals(ownerPkg)) {
                            targetDesc = appRecord.getDescription();
                        } else {
                            StringBuilder descBuilder = new StringBuilder();
                            descBuilder.append(appRecord.getDescription());
                            descBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            targetDesc = descBuilder.append(pkgName).toString();
                        }

                        Logger.debug(new StringBuilder().append(LocalizedText.KILL.getLocalizedText()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(killSignal).append(" ").append(targetDesc).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(targetPid).append(" ").append(LocalizedText.SUCCESS.getLocalizedText()).toString());
                        // An entry is enqueued only after its signal succeeds; a failure throws
                        // before this line and leaves that entry out of the queue.
                        PendingQueues.enqueue(appRecord, entry);
                    }
                }
            } else {
                // 信号 18/9：对待处理队列中的条目逐个发送信号，结束或出错时都清理该队列
                try {
                    // The empty default queue turns a record with nothing pending into an empty
                    // loop.
                    Queue<FreezeEntry> queue = PendingQueues.queues.getOrDefault(appRecord, new ConcurrentLinkedQueue<>());
                    if (queue != null) {
                        for (FreezeEntry entry : queue) {
                            StringBuilder tryBuilder = new StringBuilder().append(LocalizedText.TRY_KILL.getLocalizedText()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(killSignal).append(" ");
                            String pkgName = entry.label;
                            Logger.debug(tryBuilder.append(entry.pid).toString());
                            int targetPid = entry.pid;
                            if (suExecute) {
                                SuInterface suInterface = HookResults.suInterface;
                                if (suInterface == null) return;
                                killResult = suInterface.kill(killSignal, targetPid);
                            } else {
                                FrozenPathFinder.signalProcess(killSignal, targetPid, !AppUtils.isSystemServer());
                                killResult = true;
                            }
                            if (!killResult) {
                                throw new HookException();
                            }
                            Logger.debug(new StringBuilder().append(LocalizedText.KILL.getLocalizedText()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(killSignal).append(" ").append(pkgName.equals(ownerPkg) ? appRecord.getDescription() : appRecord.getDescription() + StringDecoder.decode(new byte[]{}, new byte[]{}) + pkgName).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(targetPid).append(" ").append(LocalizedText.SUCCESS.getLocalizedText()).toString());
                        }
                    }
                } finally {
                    // Runs even when a signal throws or a missing helper returns early, so the
                    // queue is dropped after every 18 or 9 pass.
                    PendingQueues.remove(appRecord);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Freezes the cached package holder, the main process and the filtered child entries with the
     * V1 or V2 change that matches apiVersion. In signal mode it delegates to killProcess with
     * stopSignal. It takes no lock itself; enqueueFreeze calls it while holding stateLock.
     */
    public final void freezeProcess(AppRecord appRecord) {
        // 处理su
        boolean suExecute = this.suMode;
        if (suExecute) {
            // The root helper is initialized before the enabled check. If it is still null
            // afterwards, the freeze does nothing.
            HookResults.init(provider.getContext());
        }

        if (!GlobalVars.isEnabled()) return;
        if (suExecute) {
            if (HookResults.suInterface == null) return;
        }
        if (useSignals) {
            killProcess(stopSignal, appRecord);
            return;
        }

        int version = apiVersion;
        String processName = appRecord.processName;
        int pid;
        // The record's pid field is passed as the uid argument of every change below, and curState
        // as the pid.
        int uid = appRecord.pid;
        if (version == 2) {
            PackageInfoHolder packageInfo = appRecord.getCachedState();
            if (packageInfo != null) {
                String packageKey = packageInfo.buildKey();
                FreezeChange change = FreezeChange.FREEZE_V2;
                // The holder is frozen before the main process, with its userId field as the pid
                // and its uid field as the uid.
                changeFreezeState(packageKey, packageInfo.userId, packageInfo.uid, change);
            }

            pid = appRecord.curState;
            changeFreezeState(appRecord.getDescription(), pid, uid, FreezeChange.FREEZE_V2);

            ArrayList<FreezeEntry> targets = appRecord.filterTargets((List) SupplierCache.getCached(new ObjectSupplier(1)));
            if (!targets.isEmpty()) {
                // Since && binds tighter than ||, an entry is frozen when legacy mode is off and
                // the preferred V2 mode is not AUTO, or when its label lacks the process name plus
                // the decoded suffix. Example: legacyMode false, mode AUTO, label containing that
                // string, so the entry is skipped, not enqueued, and later thaws ignore it.
                for (FreezeEntry entry : targets) {
                    // legacy 模式或默认进程状态下，跳过名称包含本进程名加后缀的条目
                    if (!legacyMode && AppOpsChecker.getPreferredV2Mode() != ProcessState.AUTO
                            || !entry.label.contains(StringBuilders.of(processName)
                            .append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString())) {
                        // A failure on one child is swallowed and the entry is still enqueued, so
                        // one failed pid neither stops the loop nor drops out of the later thaw.
                        try {
                            String pkgName = entry.label;
                            String targetDesc;
                            if (pkgName.equals(processName)) {
                                targetDesc = appRecord.getDescription();
                            } else {
                                StringBuilder builder = new StringBuilder();
                                builder.append(appRecord.getDescription());
                                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                builder.append(pkgName);
                                targetDesc = builder.toString();
                            }
                            changeFreezeState(targetDesc, entry.pid, uid, FreezeChange.FREEZE_V2);
                        } catch (Throwable ignored) {}
                        PendingQueues.enqueue(appRecord, entry);
                    }
                }
            }
        } else {
            // The V1 path mirrors V2 but has no label filter, so every filtered target is
            // attempted.
            PackageInfoHolder pkgInfo = appRecord.getCachedState();
            if (pkgInfo != null) {
                changeFreezeState(pkgInfo.buildKey(), pkgInfo.userId, pkgInfo.uid, FreezeChange.FREEZE_V1);
            }

            pid = appRecord.curState;
            changeFreezeState(appRecord.getDescription(), pid, uid, FreezeChange.FREEZE_V1);

            ArrayList<FreezeEntry> targets = appRecord.filterTargets((List) SupplierCache.getCached(new ObjectSupplier(1)));
            if (!targets.isEmpty()) {
                for (FreezeEntry entry : targets) {
                    // The finally block enqueues the entry even when its freeze throws. Unlike the
                    // V2 loop, the exception then propagates and the remaining entries are not
                    // frozen.
                    try {
                        String targetDesc;
                        String pkgName = entry.label;
                        if (pkgName.equals(processName)) {
                            targetDesc = appRecord.getDescription();
                        } else {
                            StringBuilder builder = new StringBuilder();
                            builder.append(appRecord.getDescription());
                            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            builder.append(pkgName);
                            targetDesc = builder.toString();
                        }
                        changeFreezeState(targetDesc, entry.pid, uid, FreezeChange.FREEZE_V1);
                    } finally {
                        PendingQueues.enqueue(appRecord, entry);
                    }
                }
            }
        }
    }

    /**
     * Applies one freeze or thaw to a single pid through the legacy task, the root helper or
     * direct freezer-file writes. It throws PROCESS_DIED_OR_NOT_SUPPORTED when the chosen route
     * reports no success, and does nothing while the module is disabled.
     */
    public final void changeFreezeState(String processName, int pid, int uid, FreezeChange change) {
        try {
            if (!GlobalVars.isEnabled()) return;
            if (change == FreezeChange.FREEZE_V2 || change == FreezeChange.FREEZE_V1) {
                Logger.debug(LocalizedText.TRY_FREEZE.getLocalizedText() + " " + processName + StringDecoder.decode(new byte[]{}, new byte[]{}) + pid);
            } else {
                Logger.debug(LocalizedText.TRY_THAW.getLocalizedText() + " " + processName + StringDecoder.decode(new byte[]{}, new byte[]{}) + pid);
            }

            boolean legacy = this.legacyMode;
            boolean result = false;
            // legacyMode is set only with apiVersion 2, so only V2 changes reach this branch;
            // FREEZE_V2 means freeze and THAW_V2 means thaw.
            if (legacy) {
                boolean freeze = (change == FreezeChange.FREEZE_V2);
                // Outside the system server the legacy task is not attempted. The call warns and
                // returns without throwing and without a success log.
                if (!AppUtils.isSystemServer()) {
                    Logger.warn(LocalizedText.FREEZER_API_IS_NOT_SUPPORTED_IN_YOUR_ENVIRONMENT.getLocalizedText());
                } else {
                    // The task runs on the calling thread, and the early return skips the result
                    // check and the success log below.
                    LegacyFreezeTask task = new LegacyFreezeTask(pid, uid, freeze, processName);
                    try {
                        task.run();
                        return;
                    } catch (Throwable t) {
                        throw sneakyThrow(t);
                    }
                }
                return;
            }

            if (this.suMode) {
                if (HookResults.suInterface == null) return;
                // The switch relies on ordinals 0 to 3 being FREEZE_V2, THAW_V2, FREEZE_V1 and
                // THAW_V1; reordering the enum would run a different helper call for the same
                // change.
                switch (change.ordinal()) {
                    case 0:
                        result = HookResults.suInterface.freezeV2(pid, uid); break;
                    case 1:
                        result = HookResults.suInterface.thawV2(pid, uid); break;
                    case 2:
                        result = HookResults.suInterface.freezeV1(pid); break;
                    case 3:
                        result = HookResults.suInterface.thawV1(pid); break;
                }
            } else {
                String path;
                boolean useShell;
                Boolean thawed;
                switch (change.ordinal()) {
                    case 0:
                        // The V2 layout is probed on every call. If v2Thawed is null afterwards,
                        // result stays false and the call ends in the exception below.
                        useShell = !AppUtils.isSystemServer();
                        FrozenPathFinder.detectV2Layout(useShell);
                        thawed = FrozenPathFinder.v2Thawed;
                        if (thawed != null) {
                            // true selects writeFreezerState with the freeze flag set; false
                            // writes the pid into foundV2Root plus v2FrozenSuffix.
                            if (thawed) {
                                FrozenPathFinder.writeFreezerState(pid, uid, useShell, true);
                            } else {
                                FrozenPathFinder.writeIntToFile(pid, FrozenPathFinder.foundV2Root + FrozenPathFinder.v2FrozenSuffix, useShell);
                            }
                            result = true;
                        }
                        break;
                    case 1:
                        useShell = !AppUtils.isSystemServer();
                        FrozenPathFinder.detectV2Layout(useShell);
                        thawed = FrozenPathFinder.v2Thawed;
                        if (thawed != null) {
                            // Thawing mirrors freezing: it passes false as the flag, and on the
                            // other branch it appends v1FrozenSuffix to foundV2Root.
                            if (thawed) {
                                FrozenPathFinder.writeFreezerState(pid, uid, useShell, false);
                            } else {
                                FrozenPathFinder.writeIntToFile(pid, FrozenPathFinder.foundV2Root + FrozenPathFinder.v1FrozenSuffix, useShell);
                            }
                            result = true;
                        }
                        break;
                    case 2:
                        useShell = !AppUtils.isSystemServer();
                        // Four lookups in order: the cached v1FrozenPath, the cached v1FrozenRoot,
                        // v1FrozenRoot after findV1FrozenAndThawRoots, then v1FrozenPath after
                        // detectV1Paths. The first non-null path gets the pid; only when all four
                        // are null does result become false.
                        result = true;
                        path = FrozenPathFinder.v1FrozenPath;
                        if (path != null) {
                            FrozenPathFinder.writeIntToFile(pid, path, useShell);
                        } else {
                            path = FrozenPathFinder.v1FrozenRoot;
                            if (path != null) {
                                FrozenPathFinder.writeIntToFile(pid, path, useShell);
                            } else {
                                FrozenPathFinder.findV1FrozenAndThawRoots(useShell);
                                path = FrozenPathFinder.v1FrozenRoot;
                                if (path != null) {
                                    FrozenPathFinder.writeIntToFile(pid, path, useShell);
                                } else {
                                    FrozenPathFinder.detectV1Paths(useShell);
                                    path = FrozenPathFinder.v1FrozenPath;
                                    if (path != null) {
                                        FrozenPathFinder.writeIntToFile(pid, path, useShell);
                                    } else {
                                        result = false;
                                    }
                                }
                            }
                        }
                        break;
                    case 3:
                        useShell = !AppUtils.isSystemServer();
                        // Uses the same four-step search as the freeze case, over v1ThawPath and
                        // v1ThawRoot.
                        result = true;
                        path = FrozenPathFinder.v1ThawPath;
                        if (path != null) {
                            FrozenPathFinder.writeIntToFile(pid, path, useShell);
                        } else {
                            path = FrozenPathFinder.v1ThawRoot;
                            if (path != null) {
                                FrozenPathFinder.writeIntToFile(pid, path, useShell);
                            } else {
                                FrozenPathFinder.findV1FrozenAndThawRoots(useShell);
                                path = FrozenPathFinder.v1ThawRoot;
                                if (path != null) {
                                    FrozenPathFinder.writeIntToFile(pid, path, useShell);
                                } else {
                                    FrozenPathFinder.detectV1Paths(useShell);
                                    path = FrozenPathFinder.v1ThawPath;
                                    if (path != null) {
                                        FrozenPathFinder.writeIntToFile(pid, path, useShell);
                                    } else {
                                        result = false;
                                    }
                                }
                            }
                        }
                        break;
                }
            }

            // Reached when the root helper returns false or no freezer file was found.
            if (!result) {
                throw new HookException(LocalizedText.PROCESS_DIED_OR_NOT_SUPPORTED.getLocalizedText());
            }

            StringBuilder logBuilder;
            if (change == FreezeChange.FREEZE_V2 || change == FreezeChange.FREEZE_V1) {
                logBuilder = new StringBuilder();
                logBuilder.append(LocalizedText.FREEZE.getLocalizedText());
                logBuilder.append(" ");
                logBuilder.append(processName);
                logBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                logBuilder.append(pid);
                logBuilder.append(" ");
                StringBuilderHelper.appendAndReport(LocalizedText.SUCCESS, logBuilder);
            } else {
                logBuilder = new StringBuilder();
                logBuilder.append(LocalizedText.THAW.getLocalizedText());
                logBuilder.append(" ");
                logBuilder.append(processName);
                logBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                logBuilder.append(pid);
                logBuilder.append(" ");
                StringBuilderHelper.appendAndReport(LocalizedText.SUCCESS, logBuilder);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reverses freezeProcess. It clears the FreezeManager mark, then thaws the holder, the main
     * process and every entry queued in PendingQueues. In signal mode it sends 18 through
     * killProcess, which drains the queue itself.
     */
    public final void thawProcess(AppRecord appRecord) {
        // 处理su
        boolean suExecute = this.suMode;
        if (suExecute) {
            HookResults.init(provider.getContext());
        }

        if (!GlobalVars.isEnabled()) return;
        // The mark is cleared before the root helper check, so it is cleared even when a missing
        // helper then stops the thaw.
        FreezeManager.setFrozen(appRecord, false);

        if (suExecute) {
            if (HookResults.suInterface == null) return;
        }
        if (useSignals) {
            killProcess(18, appRecord);
            return;
        }

        if (apiVersion == 2) {
            PackageInfoHolder packageInfo = appRecord.getCachedState();
            if (packageInfo != null) {
                changeFreezeState(packageInfo.buildKey(), packageInfo.userId, packageInfo.uid, FreezeChange.THAW_V2);
            }

            int pid = appRecord.curState;
            String processName = appRecord.getDescription();
            int uid = appRecord.pid;
            changeFreezeState(processName, pid, uid, FreezeChange.THAW_V2);

            // The queue is read and its mapping removed before any entry is thawed. The loop works
            // from the local reference, and a later thaw finds nothing queued.
            Queue<FreezeEntry> queue = PendingQueues.queues.getOrDefault(appRecord, new ConcurrentLinkedQueue<>());
            PendingQueues.remove(appRecord);
            if (queue != null) {
                StringBuilder descBuilder = new StringBuilder();
                for (FreezeEntry entry : queue) {
                    // One builder is reused across entries; resetting its length keeps the
                    // previous entry's text out of the next description.
                    descBuilder.setLength(0);
                    String pkgName = entry.label;
                    String targetDesc;
                    if (pkgName.equals(appRecord.processName)) {
                        targetDesc = appRecord.getDescription();
                    } else {
                        descBuilder.append(appRecord.getDescription());
                        descBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        descBuilder.append(pkgName);
                        targetDesc = descBuilder.toString();
                    }

                    changeFreezeState(targetDesc, entry.pid, uid, FreezeChange.THAW_V2);
                }
            }
        } else {
            PackageInfoHolder pkgInfo = appRecord.getCachedState();
            if (pkgInfo != null) {
                changeFreezeState(pkgInfo.buildKey(), pkgInfo.userId, pkgInfo.uid, FreezeChange.THAW_V1);
            }

            int pid = appRecord.curState;
            String processName = appRecord.getDescription();
            int uid = appRecord.pid;
            changeFreezeState(processName, pid, uid, FreezeChange.THAW_V1);

            // Drains the queue the same way as the V2 branch, but with THAW_V1; the mapping is
            // removed before any entry is thawed.
            Queue<FreezeEntry> queue = PendingQueues.queues.getOrDefault(appRecord, new ConcurrentLinkedQueue<>());
            PendingQueues.remove(appRecord);
            if (queue != null) {
                String pkgName;
                for (FreezeEntry entry : queue) {
                    String targetDesc;
                    pkgName = entry.label;

                    if (pkgName.equals(appRecord.processName)) {
                        targetDesc = appRecord.getDescription();
                    } else {
                        StringBuilder builder = new StringBuilder();
                        builder.append(appRecord.getDescription());
                        builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        builder.append(pkgName);
                        targetDesc = builder.toString();
                    }

                    changeFreezeState(targetDesc, entry.pid, uid, FreezeChange.THAW_V1);
                }
            }
        }
    }

    /**
     * Releases a single pid given directly by name, pid and uid. In signal mode it sends 18;
     * otherwise it applies the thaw change for apiVersion. It takes no AppRecord, so PendingQueues
     * and stateMap are left untouched.
     */
    public final void killByName(String processName, int pid, int uid) throws RemoteException, HookException {
        // 处理su
        boolean suExecute = this.suMode;
        if (suExecute) {
            HookResults.init(provider.getContext());
        }

        if (!GlobalVars.isEnabled()) return;
        if (suExecute) {
            if (HookResults.suInterface == null) return;
        }
        if (useSignals) {
            Logger.debug(LocalizedText.TRY_KILL.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + "18 " + processName);
            boolean killed;
            if (suExecute) {
                SuInterface suInterface = HookResults.suInterface;
                if (suInterface != null) {
                    killed = suInterface.kill(18, pid);
                } else {
                    return;
                }
            } else {
                FrozenPathFinder.signalProcess(18, pid, !AppUtils.isSystemServer());
                killed = true;
            }

            // Only the root helper can report failure here, since the direct signal path always
            // counts as success.
            if (!killed) throw new HookException();

            StringBuilder builder = new StringBuilder();
            builder.append(LocalizedText.KILL.getLocalizedText());
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            builder.append("18 ");
            builder.append(processName);
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            builder.append(pid);
            builder.append(" ");
            StringBuilderHelper.appendAndReport(LocalizedText.SUCCESS, builder);
            return;
        }

        if (apiVersion == 2) {
            changeFreezeState(processName, pid, uid, FreezeChange.THAW_V2);
        } else {
            changeFreezeState(processName, pid, uid, FreezeChange.THAW_V1);
        }
    }

    /**
     * Guarded counterpart of enqueueFreeze. Under stateLock it acts only on records marked
     * stateChanging: it thaws them, resets their freeze bookkeeping and drops their binder from
     * stateMap. Null and idle records are ignored.
     */
    public final void releaseProcess(AppRecord appRecord) {
        if (appRecord == null || appRecord.isIdle()) return;

        synchronized (appRecord.stateLock) {
            if (appRecord.stateChanging) {
                // While the module is disabled no thaw is attempted, but the bookkeeping below is
                // still reset.
                if (GlobalVars.isEnabled()) {
                    thawProcess(appRecord);
                }

                appRecord.lastFrozenTime = -1L;
                appRecord.policy = FreezePolicy.NONE;
                appRecord.stateChanging = false;

                IBinder appIBinder = appRecord.getBinderHolder().getBinder();
                if (appIBinder != null) {
                    AppStateRegistry.stateMap.remove(appIBinder);
                } else {
                    LinkedHashSet pendingPackages = AppStateRegistry.pendingPackages;
                }
            }
        }
    }

    /**
     * Rethrows any Throwable, checked ones included, without wrapping or declaring it; the cast to
     * T is erased at run time. It never returns normally, and the RuntimeException return type
     * lets callers write throw sneakyThrow(t) so the branch visibly ends there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
