package app.monitor;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;

import app.applist.DeviceMode;
import app.binder.freeze.ProcessFreezer;
import app.hook.FreezeController;
import app.hook2.AppListHook;
import app.hook2.AppRecord;
import app.hook2.PackageRecord;
import app.process.hook.AppInfoCache;
import app.process.hook.ContextHolder;
import app.sched.TaskScheduler;
import app.sort.LockedMap;

import com.alibaba.fastjson2.o000000o_2;

import java.lang.reflect.Field;
import java.time.Duration;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

import sun.misc.Unsafe;

/**
 * The system_server side as HookInstaller (type 24) joins it: the app list hook, the engine and the controller in
 * the global holder. What hidden names block (config files, AMS fields) is given as the blocked steps would give it.
 */
public final class Fixture {
    private Fixture() {
    }

    /** Fresh settings (the config files are hidden) and a controller in o000000o_2's holder. */
    public static FreezeController controller() throws Exception {
        GlobalVars.deviceMode = DeviceMode.OFFICIAL;
        AppListHook hook = new AppListHook();
        GlobalVars.globalSettings = new GlobalSettings();
        GlobalVars.globalSettings.freezeMethod = 1;
        GlobalVars.appSettings = new ApplicationSettings();
        ProcessFreezer freezer = new ProcessFreezer(Fixture.class.getClassLoader(), hook);
        GlobalVars.globalSettings = new GlobalSettings();
        // what the AMS hook sets once it captured the context holder
        hook.contextSource = new ContextHolder(new Object());
        FreezeController controller = new FreezeController(hook, freezer, 19, false);
        o000000o_2.OooO0o_2 = controller;
        TaskScheduler.handler.removeCallbacksAndMessages(null);
        return controller;
    }

    /** A user app (user 0) with one process, as the process hook records it. */
    public static PackageRecord app(String packageName, int uid) throws Exception {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.uid = uid;
        PackageRecord record = new PackageRecord(0, packageName, info);
        record.cache.add(build(AppRecord.class, "packageName", packageName, "processName", packageName,
                "appInfo", info, "stateLock", new Object()));
        return record;
    }

    /** The package in the app info cache, as the process hook's loader puts it there. */
    public static void cache(PackageRecord record) {
        AppInfoCache.appInfos.putIfAbsent(record.userId, new LockedMap<>());
        AppInfoCache.appInfos.get(record.userId).put(record.packageName, record);
    }

    /** An instance of a record class whose constructor reads hidden fields: the fields it would have set. */
    public static <T> T build(Class<T> type, Object... namesAndValues) throws Exception {
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        T instance = type.cast(((Unsafe) theUnsafe.get(null)).allocateInstance(type));
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Field field = type.getDeclaredField((String) namesAndValues[i]);
            field.setAccessible(true);
            field.set(instance, namesAndValues[i + 1]);
        }
        return instance;
    }

    /** Lets the scheduler's clock run on by the given time and runs what came due. */
    public static void runScheduler(long millis) {
        shadowOf(TaskScheduler.handler.getLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A freeze comes due now (as when the app went to the background): whether the controller froze the app. */
    public static boolean freezesNow(PackageRecord record) {
        TaskScheduler.post(record, 0);
        runScheduler(0);
        return record.state.frozen;
    }

    /** Whether a freeze of the package is waiting on the scheduler. */
    public static boolean freezePending(PackageRecord record) {
        return TaskScheduler.handler.hasMessages(1, record);
    }
}
