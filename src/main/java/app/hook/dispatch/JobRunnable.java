/*
 * Carries out one job action for a HookJob, picked by mode, reaching system services reflectively
 * through XposedHelpers with decoded method names. Mode 0 makes a call on the alarm manager for
 * the target's uid; 1 hands each distinct non-idle process pid to HookState's listener; 2 asks the
 * device-idle service a yes/no question and reports a cancel message on true. Mode 3 rebroadcasts
 * the current Wi-Fi state and default proxy to the package; 4 either keeps network for the package
 * or destroys socket ranges for its apps; any other mode runs a ReleaseTask. Most cases return
 * quietly when a needed service or reference is null.
 */
package app.hook.dispatch;

import app.fragment.StringBuilderHelper;

import app.binder.freeze.TaskExecutor;

import app.event.HookJob;

import hook.AlarmManagerHolder;

import app.hook2.AppListHook;
import app.hook2.AppRecord;
import app.hook2.PackageRecord;

import app.log.Logger;
import app.log.LocalizedText;

import app.monitor.PendingApps;

import app.process.hook.DeepDozeManager;
import app.process.hook.HookState;
import app.process.hook.ReflectedInstance;
import app.process.hook.ReleaseTask;

import bean.introspect.IntMapper;

import strings.StringDecoder;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.UserHandle;

import com.alibaba.fastjson2.StreamFilter;

import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public final class JobRunnable implements Runnable{
    public final HookJob job;
    /**
     * Selects the case in run; any value outside 0 to 4 falls to the default release branch.
     */
    public final int mode;
    public JobRunnable(HookJob job, int mode) {
        this.mode = mode;
        this.job = job;
    }
    @Override
    public void run() {
        switch (mode){
            case 0:{
                HookJob item = this.job;
                // Returns early unless StringDecoder reports ready, since appListHook and its
                // alarm service are read right after.
                if (!(StringDecoder.isReady())) return;
                AlarmManagerHolder hookOptions = StringDecoder.appListHook.alarmService;
                PackageRecord record = item.target;
                // The call needs both the alarm manager and its lock; if either is null the job
                // does nothing.
                if (hookOptions.alarmManager != null) {
                    Object lock = hookOptions.alarmLock;
                    if (lock != null) {
                        synchronized (lock) {
                            // The system uid is skipped, so the call and its log line are made
                            // only for other uids.
                            if (record.uid != android.os.Process.SYSTEM_UID) {
                                XposedHelpers.callMethod(hookOptions.alarmManager, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[]{record.uid});
                                Logger.debug(record.getUniqueKey() + " " + LocalizedText.ALARM_REMOVED.getLocalizedText());
                            }
                        }
                    }
                }
                return;
            }
            case 1:{
                HookJob item = this.job;
                try {
                    // The set removes duplicates: several app records can share a process, and
                    // each pid must reach the listener only once, e.g. pids 100, 100, 205 give two
                    // calls.
                    HashSet<Integer> set = new HashSet<>();
                    for (AppRecord record:item.items){
                        // Idle records are skipped before their pid is checked, so they never
                        // enter the set.
                        if (record.isIdle()) continue;
                        int pid = record.pid;
                        if (set.contains(pid)) continue;
                        set.add(pid);
                        HookState.listener.accept(pid);
                    }
                }catch (Throwable throwable){
                    Logger.errorWithException(StringDecoder.decode(new byte[]{},new byte[]{}),throwable);
                }
                return;
            }
            case 2:{
                HookJob item = this.job;
                int uid = item.target.uid;
                boolean finished = false;
                // finished stays false when no idle service is held, so nothing is reported.
                if (DeepDozeManager.idleService != null){
                    // Each API range (above 33, 31 to 33, 30 and below) calls its own decoded
                    // method; the result is cast to boolean, so the call must return one.
                    if (Build.VERSION.SDK_INT>33) finished=(boolean)XposedHelpers.callMethod(DeepDozeManager.idleService, StringDecoder.decode(new byte[]{},new byte[]{}),new Object[]{});
                    else if (Build.VERSION.SDK_INT>30) finished=(boolean)XposedHelpers.callMethod(DeepDozeManager.idleService,StringDecoder.decode(new byte[]{},new byte[]{}) ,new Object[]{});
                    else finished=(boolean) XposedHelpers.callMethod(DeepDozeManager.idleService,StringDecoder.decode(new byte[]{},new byte[]{}),new Object[]{});
                }
                if (finished){
                    StringBuilder reason = new StringBuilder();
                    reason.append(item.target.getUniqueKey()).append(" ");
                    StringBuilderHelper.appendAndReport(LocalizedText.CANCEL_JOB, reason);
                }
                return;
            }
            case 3:{
                AppListHook appListHook = StringDecoder.appListHook;
                Context context = appListHook.getContext();
                PackageRecord packageRecord = this.job.target;
                // Both the context and the target are required; otherwise no broadcast is sent.
                if (context != null && packageRecord != null) {
                    // Broadcasts go to the user owning the target's uid, and setPackage limits
                    // each to that one package.
                    UserHandle userHandle = UserHandle.getUserHandleForUid(packageRecord.uid);
                    Intent wifiIntent = new Intent();
                    String packageName = packageRecord.packageName;
                    wifiIntent.setPackage(packageName);
                    wifiIntent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    wifiIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            ((WifiManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}))).getWifiState());
                    context.sendBroadcastAsUser(wifiIntent, userHandle);
                    // A second broadcast follows the first, carrying the connectivity manager's
                    // default proxy.
                    Intent proxyIntent = new Intent();
                    proxyIntent.setPackage(packageName);
                    proxyIntent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    proxyIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            ((ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}))).getDefaultProxy());
                    context.sendBroadcastAsUser(proxyIntent, userHandle);
                }
                return;
            }
            case 4:{
                HookJob item = job;
                PackageRecord target = item.target;
                String packageName = target.packageName;
                // Packages that keep network take this branch and always return from it; the
                // socket destruction below runs only for the rest.
                if (StringDecoder.keepsNetwork(target.userId,packageName)){
                    if (StringDecoder.allowsSocketUnfreeze(target.userId,packageName)){
                        // The target is added to PendingApps before any reflective call, so it is
                        // recorded even if those calls fail.
                        PendingApps.pendingApps.add(target);
                        if (DeepDozeManager.deviceIdle!=null){
                            try {
                                // A failure here is only logged; the package-manager and handler
                                // steps below still run.
                                XposedHelpers.callMethod(DeepDozeManager.deviceIdle,StringDecoder.decode(new byte[]{},new byte[]{}),new Object[]{target.uid});
                                StringBuilder reason = new StringBuilder();
                                reason.append(target.getUniqueKey()).append(" ");
                                reason.append(LocalizedText.MONITOR_NET.getLocalizedText());
                                Logger.debug(reason.toString());
                            }catch (Throwable throwable){
                                Logger.errorWithException(StringDecoder.decode(new byte[]{},new byte[]{}),throwable);
                            }
                        }
                        int uid = target.uid;
                        // failed is true when no package manager is held or its check returns
                        // false; the follow-up call needs failed and a non-null manager, so a
                        // missing manager skips it.
                        boolean failed = HookState.packageManager==null || !((boolean) XposedHelpers.callMethod(HookState.packageManager, StringDecoder.decode(new byte[]{},new byte[]{}), new Object[]{uid}));
                        if (failed && HookState.packageManager != null){
                            XposedHelpers.callMethod(HookState.packageManager,StringDecoder.decode(new byte[]{},new byte[]{}),new Object[]{target.uid,target.packageName,target.userId });
                            StringBuilder reason = new StringBuilder();
                            reason.append(target.getUniqueKey()).append(" ");
                            StringBuilderHelper.appendAndReport(LocalizedText.MONITOR_NET, reason);
                        }
                        boolean applied = false;
                        if (HookState.handler!=null){
                            // Cache whether the (int, int) overload is missing
                            if (HookState.bootFlag ==null){
                                try {
                                    HookState.handler.getClass().getDeclaredMethod(StringDecoder.decode(new byte[]{},new byte[]{}),new Class[]{int.class,int.class});
                                    HookState.bootFlag = false;
                                }catch (Throwable throwable){
                                    HookState.bootFlag=true;
                                }
                            }
                            int result;
                            if (Boolean.TRUE.equals(HookState.bootFlag)) {
                                // Without the overload the single-uid form is called; otherwise
                                // the uid is passed with 0 as second argument.
                                result = (int) XposedHelpers.callMethod(HookState.handler,StringDecoder.decode(new byte[]{},new byte[]{}),new Object[]{uid});
                            } else result = (int) XposedHelpers.callMethod(HookState.handler,StringDecoder.decode(new byte[]{},new byte[]{}),new Object[]{uid,0});
                            // A result of -1 counts as not applied, so no report is made.
                            applied = result != -1;
                        }
                        if (applied){
                            StringBuilder reason = new StringBuilder();
                            reason.append(target.getUniqueKey()).append(" ");
                            StringBuilderHelper.appendAndReport(LocalizedText.MONITOR_NET, reason);
                        }
                    }
                    return;
                }
                if (!StringDecoder.isReady()) return;
                // Keeps only the records that StreamFilter(2) passes.
                List<AppRecord> items= (List<AppRecord>) item.items.stream().filter(new StreamFilter(2)).collect(Collectors.toList());
                ReflectedInstance bridge=StringDecoder.appListHook.bridge;
                Object object=bridge.fieldValue;
                Class<?> cls=bridge.targetClass;
                try {
                    boolean available=Objects.nonNull(items);
                    if (available) {
                        // Maps each record through IntMapper(9), filters through StreamFilter(16)
                        // and collects into a set, so duplicates collapse; each value then becomes
                        // a range starting and ending at that value, e.g. 10123 and 10124 give two
                        // ranges.
                        Set<Integer> uids = (Set<Integer>) items.stream().map(new IntMapper(9)).filter(new StreamFilter(16)).collect(Collectors.toSet());
                        // The array's element type is the bridge's target class and its length is
                        // the set size, so every slot is filled by the loop.
                        Object array=Array.newInstance(cls,uids.size());
                        int i=0;
                        for (int appUid:uids){
                            Array.set(array,i,bridge.createRange(appUid,appUid));
                            i++;
                        }
                        // The ranges go in with an empty int array as second argument.
                        XposedHelpers.callMethod(object,StringDecoder.decode(new byte[]{},new byte[]{}),new Object[]{array,new int[]{}});
                    } else {
                        // This path builds one range covering only the target's own uid.
                        Object array = Array.newInstance(cls, 1);
                        Array.set(array, 0, bridge.createRange(target.uid, target.uid));
                        XposedHelpers.callMethod(object, StringDecoder.decode(new byte[]{},new byte[]{}), new Object[]{array, new int[]{}});
                    }
                    // The log line is written after either path succeeds; a thrown call skips it.
                    StringBuilder reason = new StringBuilder();
                    reason.append(target.getUniqueKey()).append(" ");
                    reason.append(LocalizedText.SOCKET_DESTROYED.getLocalizedText());
                    Logger.debug(reason.toString());
                }catch (Throwable throwable){
                    Logger.errorWithException(StringDecoder.decode(new byte[]{},new byte[]{}),throwable);
                }
                return;
            }
            default: {
                PackageRecord target = job.target;
                // ReleaseTask runs only when a power manager is held; it runs on this thread with
                // mode 0, and its exceptions go to TaskExecutor.logStackTrace instead of
                // propagating.
                if (DeepDozeManager.powerManager != null) {
                    ReleaseTask task = new ReleaseTask(target, 0);
                    try {
                        task.run();
                    } catch (Throwable throwable) {
                        TaskExecutor.logStackTrace(throwable);
                    }
                }
                return;
            }
        }

    }
}
