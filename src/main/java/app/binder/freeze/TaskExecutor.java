/*
 * Holds two process-wide single-thread executors, created once in the static initializer, plus
 * helpers that log a throwable's stack trace. runInBackground wraps a StateCheckTask in a
 * TaskDispatcher with code 19 and queues it, so state checks run one at a time in submission
 * order. The two logging helpers write the trace between two marker lines: one through the local
 * Logger, the other through the remote LogService proxy.
 */
package app.binder.freeze;

import android.os.RemoteException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.applist.StateCheckTask;
import strings.StringDecoder;
import app.freezer.dispatch.TaskDispatcher;
import app.log.Logger;
import app.service.LogService;

/**
 * 任务执行器
 *
 * <p>提供单线程执行器和定时调度器，以及异常堆栈记录方法。</p>
 * */
public abstract class TaskExecutor {

    /** 单线程执行器，用于同步任务执行 */
    public static final ExecutorService executor;

    /** 定时调度器，用于周期性任务执行 */
    public static final ScheduledExecutorService scheduler;

    static {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        // With a single thread, tasks queued here run strictly in order, and a slow task delays
        // every later one.
        executor = Executors.newSingleThreadExecutor();
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * 在后台执行应用状态检测任务
     * <p>将StateCheckTask包装为调度任务并异步执行</p>
     *
     * @param stateCheckTask 应用状态检测
     */
    public static void runInBackground(StateCheckTask stateCheckTask) {
        // 创建任务调度器包装器
        TaskDispatcher task = new TaskDispatcher(19, stateCheckTask);
        // execute returns at once; the check runs later on the executor thread.
        executor.execute(task);
    }

    /**
     * 记录异常的堆栈跟踪
     *
     * <p>将异常堆栈写入日志，便于问题诊断和调试。</p>
     *
     * @param ex 异常
     */
    public static void logStackTrace(Throwable ex) {
        // 记录异常开始标记
        Logger.error(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // 输出异常堆栈信息
        StringWriter sw = new StringWriter();
        // printStackTrace into a StringWriter gathers the whole trace, including causes, into one
        // string, which is logged as a single entry.
        ex.printStackTrace(new PrintWriter(sw));
        String exceptionAsString = sw.toString();
        Logger.error(exceptionAsString);
        // 记录异常结束标记
        Logger.error(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 记录远程异常的堆栈跟踪
     *
     * <p>通过远程日志服务输出异常堆栈，便于问题诊断和调试。</p>
     *
     * @param ex 异常
     */
    public static void logStackTraceRemote(Throwable ex) throws RemoteException {
        // 记录异常开始标记
        LogService.obtainProxy().e(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // 输出异常堆栈信息
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        String exceptionAsString = sw.toString();
        // The proxy is obtained again for each line; if one call throws RemoteException, the lines
        // after it are not sent.
        LogService.obtainProxy().e(exceptionAsString);
        // 记录异常结束标记
        LogService.obtainProxy().e(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
