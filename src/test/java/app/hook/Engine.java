package app.hook;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;

import app.event.ListenerRegistry;
import app.hook2.AppListHook;
import app.hook2.PackageRecord;
import app.monitor.PendingApps;
import app.process.hook.AppInfoCache;
import app.process.hook.AppStateRegistry;
import app.process.hook.ContextHolder;
import app.sched.PendingRegistry;
import app.sched.TaskScheduler;
import app.sort.LockedMap;

import com.alibaba.fastjson2.o000000o_2;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

// The engine as HookInstaller (type 24) starts it, behind what hidden data stops: the settings the loader would
// have read, the passed HWID verification, a context holder (its context is a hidden field), the package
// records AppInfoCache would have loaded. The log (debug level, to the framework log) is captured.
public final class Engine {
    public final AppListHook appListHook = new AppListHook();
    public final FreezeController controller = new FreezeController(appListHook, null, 19, false);
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;

    public Engine() {
        GlobalVars.globalSettings = new GlobalSettings();
        GlobalVars.globalSettings.logPrintMode = 1;
        GlobalVars.globalSettings.logLevelMode = 1;
        GlobalVars.appSettings = new ApplicationSettings();
        GlobalVars.verified = true;
        appListHook.contextSource = new ContextHolder(new Object());
        o000000o_2.OooO0o_2 = controller;
        ListenerRegistry.listeners.clear();
        PendingApps.pendingApps.clear();
        PendingRegistry.registry.clear();
        AppStateRegistry.pendingPackages.clear();
        AppInfoCache.appInfos.clear();
        AppInfoCache.uidPackages.clear();
        System.setOut(new PrintStream(log, true));
    }

    public static PackageRecord app(int userId, String packageName, int uid) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.uid = uid;
        PackageRecord record = new PackageRecord(userId, packageName, info);
        if (!AppInfoCache.appInfos.containsKey(userId)) {
            AppInfoCache.appInfos.put(userId, new LockedMap<>());
        }
        AppInfoCache.appInfos.get(userId).put(packageName, record);
        return record;
    }

    public static String key(PackageRecord record) {
        return record.getUniqueKey();
    }

    public String log() {
        return log.toString();
    }

    public void clearLog() {
        log.reset();
    }

    // Runs the scheduler's messages due within the time
    public static void runScheduler(long millis) {
        shadowOf(TaskScheduler.handler.getLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static boolean freezePending(Object task) {
        return TaskScheduler.handler.hasMessages(1, task);
    }

    public void close() {
        System.setOut(stdout);
        GlobalVars.verified = false;
    }
}
