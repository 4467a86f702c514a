/*
 * Runs one of three periodic freezer jobs each time an executor calls run, chosen by the task type
 * fixed at construction. Type 0 thaws frozen packages that are listed for interval unfreezing.
 * Type 1 moves the non-idle processes of frozen packages into short, medium or long idle policies,
 * based on the seconds since their last freeze. Any other type thaws the first non-null pending
 * package. All thawing goes through the owner's FreezeController. Policy changes are written onto
 * each AppRecord and then handed to FreezeManager.
 */
package app.binder.freeze;

import java.util.ArrayList;

import app.hook.FreezeController;
import app.hook2.AppRecord;
import app.hook2.PackageRecord;
import app.log.LocalizedText;
import app.process.hook.AppInfoCache;
import app.process.hook.AppStateRegistry;
import app.process.hook.FreezeManager;
import process.FreezePolicy;
import app.registry.FieldRegistry;
import app.hook.support.AppUtils;
import nep.timeline.freezer.GlobalVars;

/**
 * 周期性冻结任务执行器
 *
 * <p>
 * 按任务类型分类处理不同的冻结策略。
 * 任务包括定期解冻、应用状态检测和轮换解冻。
 * </p>
 * <p><strong>任务类型：</strong></p>
 * <ul>
 *   <li>定期自动解冻 - 特定应用定期解冻</li>
 *   <li>周期应用状态检测 - 检测和调整应用冻结策略</li>
 *   <li>轮换解冻 - 解冻待处理列表中的第一个应用</li>
 * </ul>
 * */
public final class FreezerTask implements Runnable {

    /** 所属主类实例引用 */
    public final FieldRegistry owner;

    /** 任务类型标识 */
    public final int taskType;

    /**
     * 构造函数
     *
     * @param owner 所属类实例
     * @param taskType 任务类型
     */
    public FreezerTask(FieldRegistry owner, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
    }

    /**
     * 执行定时任务
     * <p>根据任务类型执行不同的冻结相关操作</p>
     */
    @Override
    public final void run() {
        // Only 0 and 1 have their own branches; every other value, including negatives, falls into
        // the rotation branch.
        switch (taskType) {
            case 0 -> {
                // 定期自动解冻：特定应用定期解冻
                for (PackageRecord appInfo : AppInfoCache.getAllAppInfos()) {
                    // Null records and packages that are not frozen are skipped, so only frozen
                    // packages are ever thawed here.
                    if (appInfo != null && appInfo.state.frozen) {
                        // Pro mode is checked first, so the list lookup is skipped when it is off.
                        // The lookup key combines user id and package name, so the same package
                        // under another user is matched separately.
                        boolean shouldUnfreeze = GlobalVars.globalSettings.proMode &&
                                GlobalVars.appSettings.intervalUnfreezeApps.contains(
                                        AppUtils.appendIndex(appInfo.userId, appInfo.packageName)
                                );
                        if (shouldUnfreeze) {
                            String reason = LocalizedText.INTERVAL_UNFREEZE.getLocalizedText();
                            ((FreezeController) owner.controller).unfreezePackage(appInfo, reason);
                        }
                    }
                }
            }
            case 1 -> {
                // 周期应用状态检测：检测和调整应用冻结策略
                for (PackageRecord appInfo : AppInfoCache.getAllAppInfos()) {
                    if (appInfo != null && appInfo.state.frozen) {
                        // The entries returned for this package are the candidates for policy
                        // changes; with none, the package is skipped.
                        ArrayList<AppRecord> pidSet = ((FreezeController) owner.controller).appListHook
                                .filterEntries(appInfo, false);
                        if (pidSet.isEmpty()) continue;

                        for (AppRecord info : pidSet) {
                            // A process qualifies only if it is changing state and is not idle,
                            // marked or persistent. Its process name must also differ from the
                            // package name, which excludes the process named exactly after its
                            // package.
                            if (info != null && info.stateChanging && !info.processName.equals(info.packageName)
                                    && !info.isIdle() && !info.markedFlag && !info.persistent) {

                                // 计算时间间隔
                                long now = System.currentTimeMillis() / 1000L;
                                // Both intervals are in seconds because now is divided by 1000.
                                // Example: frozen at 1000 and now at 1045 gives freezeInterval 45,
                                // which is the short tier.
                                long freezeInterval = now - info.lastFrozenTime;
                                long sleepInterval = now - info.lastThawTime;

                                // 根据时间间隔调整策略
                                if (freezeInterval > 120) {
                                    // 长闲置：120秒以上
                                    if (info.policy == FreezePolicy.LONG_IDLE && sleepInterval <= 600) continue;
                                    // An entry already in LONG_IDLE is re-dispatched only once
                                    // more than 600 seconds have passed since its last thaw.
                                    // Example: frozen 300 s ago and thawed 700 s ago means it is
                                    // sent with code 3 again.
                                    info.policy = FreezePolicy.LONG_IDLE;
                                    FreezeManager.dispatch(3, info);
                                    // These continue statements move to the next process, so each
                                    // process gets at most one tier per run.
                                    continue;
                                }
                                if (freezeInterval > 60) {
                                    // 中闲置：60-120秒
                                    if (info.policy == FreezePolicy.MEDIUM_IDLE) continue;
                                    // Writing the policy before dispatching makes later runs skip
                                    // this tier while the interval stays in the 61 to 120 second
                                    // range.
                                    info.policy = FreezePolicy.MEDIUM_IDLE;
                                    FreezeManager.dispatch(2, info);
                                    continue;
                                }
                                if (freezeInterval > 30) {
                                    // 短闲置：30-60秒
                                    if (info.policy == FreezePolicy.SHORT_IDLE) continue;
                                    // Intervals of 30 seconds or less match no tier and leave the
                                    // process unchanged.
                                    info.policy = FreezePolicy.SHORT_IDLE;
                                    FreezeManager.dispatch(1, info);
                                }
                            }
                        }
                    }
                }
            }
            // The loop stops after the first thaw, so one pending package is thawed per run. An
            // empty list, or one holding only nulls, thaws nothing.
            default -> {
                // 轮换解冻：解冻待处理列表中的第一个应用
                for (PackageRecord app : AppStateRegistry.pendingPackages) {
                    if (app != null) {
                        String reason = LocalizedText.ROTATION_UNFREEZE.getLocalizedText();
                        ((FreezeController) owner.controller).unfreezePackage(app, reason);
                        break;
                    }
                }
            }
        }
    }
}
