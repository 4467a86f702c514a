package nep.timeline.freezer;

import org.junit.rules.ExternalResource;

import com.alibaba.fastjson2.SharedHelpers;

import de.robv.android.xposed.XposedBridge;

import app.applist.DeviceMode;
import app.applist.FreezeMode;
import app.event.ListenerRegistry;
import app.monitor.PendingApps;
import app.process.hook.AppInfoCache;
import app.process.hook.AppStateRegistry;
import app.sched.PendingRegistry;
import app.sched.TaskScheduler;
import app.screen.BinderRegistry;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

/**
 * The test classes of one Robolectric sandbox share the main classes' static state. As a rule of a test class
 * ({@code @Rule public final SharedState state = new SharedState();}) this gives each test that state as a new
 * process has it, and leaves it so: settings, build variant, HWID verification, registered binders, the app caches
 * and registries, the controller holder, the recorded hooks and the scheduler's queue.
 */
public class SharedState extends ExternalResource {

    @Override
    protected void before() throws Throwable {
        reset();
    }

    @Override
    protected void after() {
        reset();
    }

    private static void reset() {
        GlobalVars.globalSettings = new GlobalSettings();
        GlobalVars.appSettings = new ApplicationSettings();
        GlobalVars.deviceMode = DeviceMode.INTERNAL;
        GlobalVars.freezeMode = FreezeMode.NONE;
        GlobalVars.verified = false;
        GlobalVars.hardwareId = null;
        GlobalVars.identity = null;
        BinderRegistry.binders.clear();
        AppInfoCache.appInfos.clear();
        AppInfoCache.uidPackages.clear();
        ListenerRegistry.listeners.clear();
        PendingApps.pendingApps.clear();
        PendingRegistry.registry.clear();
        AppStateRegistry.pendingPackages.clear();
        SharedHelpers.freezeController = null;
        XposedBridge.getHookedMembers().clear();
        TaskScheduler.handler.removeCallbacksAndMessages(null);
    }
}
