/*
 * Uses the Engine rule's FreezeController and a frozen PackageRecord for uid 10123 to test
 * SystemServiceHook variants that thaw apps. A backup start thaws the app and marks it as in
 * backup; the backup end clears that mark and queues a freeze. A binder report with code 1 thaws
 * the app unless its key is in ignoreBinderApps. Other variants are shown to leave results and
 * frozen state alone when their lookups fail, and FeatureHook 21 is checked for the parameter
 * types it chooses at API 28.
 */
package app.hooks.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;

import app.freezer.hooks.FreezerHook;
import app.hook.Engine;
import app.hook.FreezeController;
import app.hook.service.UnfreezeKernelListener;
import app.hook2.PackageRecord;

import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Method;
import java.util.stream.Stream;

import nep.timeline.freezer.GlobalVars;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SystemServiceHookTest {
    static Object bindBackupAgent(Object packageName, Object mode, Object userId) { return true; }
    static Object unbindBackupAgent(Object appInfo) { return null; }
    /**
     * There are seven parameters; the calls below pass the code first and the uid fifth, which is
     * where the hook takes them from.
     */
    static Object reportBinder(Object code, Object a, Object flags, Object b, Object uid, Object descriptor, Object c) { return null; }
    static Object twoArgs(Object a, Object b) { return "original"; }
    static Object fiveArgs(Object a, Object b, Object c, Object d, Object e) { return "original"; }

    static Method method(String name) {
        return Stream.of(SystemServiceHookTest.class.getDeclaredMethods()).filter(m -> m.getName().equals(name)).findFirst().get();
    }

    @Rule
    public final Engine engine = new Engine();
    FreezeController controller;
    PackageRecord app;

    @Before
    public void setUp() {
        controller = engine.controller;
        app = Engine.app(0, "com.example.app", 10123);
        // Every test starts with the app frozen, so a thaw shows up as frozen turning false.
        app.state.frozen = true;
    }

    @Test
    public void backupStartThawsTheAppAndBackupEndSchedulesItsFreeze() throws Throwable {
        // The FeatureHook holds the Engine's controller, so the thaw lands on the records that the
        // asserts and Engine.freezePending read.
        XposedBridge.hookMethod(method("bindBackupAgent"), new SystemServiceHook(16, new FeatureHook(null, controller, 9)));
        XposedBridge.hookMethod(method("unbindBackupAgent"), new FreezerHook(13));
        // Null receiver; the package name is what ties this call to the frozen app.
        XposedBridge.runHooked(method("bindBackupAgent"), null, "com.example.app", 1, 0);
        assertTrue(app.state.backup);
        assertFalse(app.state.frozen);
        // The app is thawed and no freeze is queued while the backup runs.
        assertFalse(Engine.freezePending(app));

        // The backup end is identified by the app's ApplicationInfo rather than its package name.
        XposedBridge.runHooked(method("unbindBackupAgent"), null, app.applicationInfo);
        assertFalse(app.state.backup);
        // The freeze is queued rather than applied at once.
        assertTrue(Engine.freezePending(app));
    }

    @Test
    public void binderReportsThawTheAppOfTheUidUnlessItIgnoresBinder() throws Throwable {
        Method report = method("reportBinder");
        XposedBridge.hookMethod(report, new SystemServiceHook(21, new UnfreezeKernelListener(null, controller, true)));
        // Code 2, zeros, then uid 10123 in fifth place; only code 1 thaws, as the next calls show.
        XposedBridge.runHooked(report, null, 2, 0, 0, 0, 10123, "", 0);
        assertTrue("code 2 is not watched", app.state.frozen);
        // The ignore list holds getUniqueKey values, so membership is by that key, not by uid.
        GlobalVars.appSettings.ignoreBinderApps.add(app.getUniqueKey());
        XposedBridge.runHooked(report, null, 1, 0, 0, 0, 10123, "", 0);
        assertTrue("ignores binder", app.state.frozen);

        // Cleared so that the same report is tried again with nothing else changed.
        GlobalVars.appSettings.ignoreBinderApps.clear();
        XposedBridge.runHooked(report, null, 1, 0, 0, 0, 10123, "", 0);
        assertFalse(app.state.frozen);
        // The thaw is temporary: a freeze is queued for later.
        assertTrue("frozen again later", Engine.freezePending(app));
    }

    @Test
    public void broadcastAndWindowHooksStopAtHiddenNames() throws Throwable {
        FeatureHook target = new FeatureHook(null, controller, 0);
        // 0 window state: the hidden "removed" method; 29 skip and 28 modify: the record's hidden fields
        for (int type : new int[]{0, 29, 28}) {
            XposedBridge.hookMethod(method("twoArgs"), new SystemServiceHook(type, target));
        }
        // Non-null receiver, with true and an Object as arguments.
        assertEquals("original", XposedBridge.runHooked(method("twoArgs"), new Object(), true, new Object()));
        // 24 check: not called from the hidden stack frame
        XposedBridge.hookMethod(method("fiveArgs"), new SystemServiceHook(24, target));
        Intent intent = new Intent().setPackage("com.example.app");
        // The Intent names the frozen app's package and uid 10123 comes last, yet neither the
        // result nor the frozen state changes.
        assertEquals("original", XposedBridge.runHooked(method("fiveArgs"), null, intent, null, null, null, 10123));
        assertTrue(app.state.frozen);
    }

    @Test
    public void startActivityHookFallsBackWhereItsClassIsMissing() {
        // API 28 and lower: the looked-up class is absent, so the other class's parameters are taken
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static final, so ReflectionHelpers rewrites it to reach the API 28 branch,
        // and the finally block restores it for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            Object[] params = new FeatureHook(null, controller, 21).getHookParams();
            // The fallback parameter list has an int in second place and a String in fifth.
            assertEquals(Integer.TYPE, params[1]);
            assertEquals(String.class, params[4]);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
