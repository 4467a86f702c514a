package app.hook;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;

import app.binder.freeze.ProcessFreezer;
import app.hook2.AppListHook;
import app.hook2.AppRecord;
import app.hook2.ObjectSupplier;
import app.hook2.PackageRecord;
import app.process.hook.AppInfoCache;
import app.process.hook.ContextHolder;
import app.sched.TaskScheduler;
import app.sort.CopyOnWriteSet;
import app.sort.LockedMap;

import com.alibaba.fastjson2.SharedHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.SharedState;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

import sun.misc.Unsafe;

// The engine as HookInstaller (type 24) starts it, behind what hidden data stops: the settings the loader would
// have read (fresh ones), the passed HWID verification, a context holder (its context is a hidden field), the
// controller in SharedHelpers's holder, the package records AppInfoCache would have loaded. The log (debug level, to
// the framework log) is captured. A rule of the test class: fresh for each test (SharedState), the log given back.
public final class Engine extends SharedState {
    /**
     * This is read only in before(), so it must be given at construction.
     */
    private final boolean freezing;
    public AppListHook appListHook;
    public FreezeController controller;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * The real stdout is taken when the rule is built, before before() redirects it, so that
     * after() can restore it.
     */
    private final PrintStream stdout = System.out;

    // Without a freezer: a freeze stops before it touches a process
    public Engine() {
        this(false);
    }

    // freezing: with the ProcessFreezer HookInstaller builds (the freezer API, which signals here), so the
    // processes of running() apps are frozen
    public Engine(boolean freezing) {
        this.freezing = freezing;
    }

    @Override
    protected void before() throws Throwable {
        // The shared state is reset first, so the settings set below are not overwritten.
        super.before();
        appListHook = new AppListHook();
        // its config load read nothing at the hidden paths: fresh settings
        GlobalVars.globalSettings = new GlobalSettings();
        GlobalVars.appSettings = new ApplicationSettings();
        GlobalVars.verified = true;
        ProcessFreezer freezer = null;
        if (freezing) {
            // freezeMethod 1 holds only while the ProcessFreezer is built, which reads it then. It
            // is set back to 0 afterwards.
            GlobalVars.globalSettings.freezeMethod = 1;
            freezer = new ProcessFreezer(Engine.class.getClassLoader(), appListHook);
            GlobalVars.globalSettings.freezeMethod = 0;
        }
        GlobalVars.globalSettings.logPrintMode = 1;
        GlobalVars.globalSettings.logLevelMode = 1;
        appListHook.contextSource = new ContextHolder(new Object());
        controller = new FreezeController(appListHook, freezer, 19, false);
        SharedHelpers.freezeController = controller;
        // Output is redirected last, so the log holds only what the test itself causes.
        System.setOut(new PrintStream(log, true));
    }

    @Override
    protected void after() {
        // stdout is restored before the shared state is torn down, so output from the teardown is
        // not captured.
        System.setOut(stdout);
        super.after();
    }

    // A package as AppInfoCache holds it, by user and by uid
    public static PackageRecord app(int userId, String packageName, int uid) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.uid = uid;
        PackageRecord record = new PackageRecord(userId, packageName, info);
        // putIfAbsent keeps the maps of earlier calls, so apps of the same user, or packages
        // sharing a uid, are all listed together. The shared-uid unfreeze relies on this.
        AppInfoCache.appInfos.putIfAbsent(userId, new LockedMap<>());
        AppInfoCache.appInfos.get(userId).put(packageName, record);
        AppInfoCache.uidPackages.putIfAbsent(uid, new CopyOnWriteSet<>(new ObjectSupplier(0)));
        AppInfoCache.uidPackages.get(uid).add(record);
        return record;
    }

    // A user app (user 0) with one process, as the process hook records it
    public static PackageRecord running(String packageName, int uid) throws Exception {
        PackageRecord record = app(0, packageName, uid);
        record.cache.add(build(AppRecord.class, "packageName", packageName, "processName", packageName,
                "appInfo", record.applicationInfo, "stateLock", new Object()));
        return record;
    }

    // An instance of a record class whose constructor reads hidden fields: the fields it would have set
    public static <T> T build(Class<T> type, Object... namesAndValues) throws Exception {
        // allocateInstance runs no constructor: fields not named stay null, 0 or false.
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        T instance = type.cast(((Unsafe) theUnsafe.get(null)).allocateInstance(type));
        // The arguments alternate name and value. An odd count throws
        // ArrayIndexOutOfBoundsException, and a field declared only in a superclass is not found.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Field field = type.getDeclaredField((String) namesAndValues[i]);
            field.setAccessible(true);
            field.set(instance, namesAndValues[i + 1]);
        }
        return instance;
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
        // idleFor moves the looper clock forward as well as running messages, so successive calls
        // add up: 1999 then 1 ms reaches a 2000 ms post.
        shadowOf(TaskScheduler.handler.getLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static boolean freezePending(Object task) {
        // A scheduled freeze is message 1 whose object is the task, here the record or a
        // PendingTask.
        return TaskScheduler.handler.hasMessages(1, task);
    }

    // A freeze comes due now (as when the app went to the background): whether the controller froze the app
    public static boolean freezesNow(PackageRecord record) {
        // A delay of 0 is due at once, so running the scheduler for 0 ms delivers it.
        TaskScheduler.post(record, 0);
        runScheduler(0);
        return record.state.frozen;
    }
}
