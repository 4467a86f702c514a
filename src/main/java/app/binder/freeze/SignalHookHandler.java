/*
 * Handles an intercepted signal call whose arguments hold the pid at index 0 and the signal at
 * index 1. Only the four listed signals are acted on. SIGKILL removes the process record for that
 * pid. The other signals thaw the matching entry when it is changing state and not idle, then log
 * the outcome. When the freezer is disabled or suspended, only the SIGKILL removal still happens.
 * Failures inside the handling are swallowed.
 */
package app.binder.freeze;

import android.system.OsConstants;

import de.robv.android.xposed.XC_MethodHook;

import java.io.FileNotFoundException;
import java.util.Set;

import strings.StringDecoder;
import app.hook.FreezeController;
import app.hook2.AppRecord;
import app.log.LocalizedText;
import app.log.Logger;
import app.process.hook.EntryCache;
import app.process.hook.ProcessRegistry;
import nep.timeline.freezer.GlobalVars;

/**
 * 信号挂钩处理器
 *
 * <p>处理系统中与进程终止相关的信号。</p>
 *
 * <p>主要功能：</p>
 * <ul>
 *   <li>收到SIGKILL时移除对应的进程记录</li>
 *   <li>收到其他终止信号时解冻对应进程并记录日志</li>
 * </ul>
 *
 * <p>当收到以下信号时触发处理：</p>
 * <ul>
 *   <li>SIGQUIT（通常由ANR触发）</li>
 *   <li>SIGABRT（应用崩溃）</li>
 *   <li>SIGKILL（强制终止）</li>
 *   <li>SIGTERM（进程终止）</li>
 * </ul>
 */
public abstract class SignalHookHandler {

    /**
     * 需要处理的终止信号集合
     */
    public static final Set killSignals = Set.of(
            OsConstants.SIGQUIT,   // 通常由ANR触发 - 应用无响应
            OsConstants.SIGABRT,   // 应用崩溃 - 内部错误终止
            OsConstants.SIGKILL,   // 强制终止
            OsConstants.SIGTERM    // 进程终止 - 通用终止信号
    );

    /**
     * 处理进程终止信号
     *
     * <p>功能流程：</p>
     * <ol>
     *   <li>获取终止信号及进程ID</li>
     *   <li>验证信号是否在处理范围内</li>
     *   <li>SIGKILL信号：移除对应的进程记录</li>
     *   <li>其他信号：解冻已冻结且非空闲的进程</li>
     *   <li>记录解冻操作或失败原因</li>
     * </ol>
     *
     * @param param Xposed方法参数
     * @param controller 冻结控制器
     */
    public static void onKillSignal(XC_MethodHook.MethodHookParam param, FreezeController controller) {
        // The boxed argument is unboxed to an int. The Set lookup then boxes it again as an
        // Integer to compare against the OsConstants values.
        int signal = (int) param.args[1];

        // 检查是否为目标终止信号
        if (killSignals.contains(signal)) {
            int pid = (int) param.args[0];
            // Zero and negative pids, which kill() uses to address process groups, are ignored.
            if (pid <= 0) return;

            // Every Throwable raised below is caught and discarded, so a failed lookup, removal,
            // thaw or log call never reaches the hooked caller.
            try {
                // 任一标志置位时只处理SIGKILL
                if (GlobalVars.freezerDisabled || GlobalVars.freezerSuspended) {
                    // SIGKILL removal still runs while freezing is off, which keeps the registry
                    // in step with killed processes.
                    if (signal == OsConstants.SIGKILL) {
                        AppRecord info = EntryCache.getEntry(pid);
                        // Pids with no cached entry belong to processes this code does not track
                        // and are left alone.
                        if (info == null) return;
                        ProcessRegistry.handleProcessRemoval(info.rawAppRecord);
                    }
                    return;
                }

                // 获取应用信息
                AppRecord info = EntryCache.getEntry(pid);
                if (info == null) return;

                // 处理SIGKILL信号（进程已终止）
                if (signal == OsConstants.SIGKILL) {
                    // A killed process is only removed, never thawed, and handling stops here.
                    ProcessRegistry.handleProcessRemoval(info.rawAppRecord);
                    return;
                }

                // 处理其他终止信号
                if (!info.isIdle() && info.stateChanging) {
                    try {
                        // 解冻进程树
                        if (false) throw (FileNotFoundException) null;
                        // The success message is logged only after thawProcess returns normally;
                        // if it throws, the failure line is logged instead.
                        controller.processFreezer.thawProcess(info);
                        Logger.info(
                                info.getDescription() +
                                " " +
                                LocalizedText.ANDROID_REPORT_SIGNAL.getLocalizedText()
                        );
                    } catch (FileNotFoundException ignored) {
                        // 记录失败操作
                        Logger.error(
                                LocalizedText.THAW.getLocalizedText() +
                                " " +
                                info.getDescription() +
                                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                info.pid +
                                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                info.curState +
                                " " +
                                LocalizedText.FAILED.getLocalizedText() +
                                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                LocalizedText.PROCESS_DIED_OR_NOT_SUPPORTED.getLocalizedText()
                        );
                    }
                }
            } catch (Throwable ignored) {
                // 忽略所有其他异常
            }
        }
    }
}
