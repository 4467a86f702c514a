/*
 * Drives ProcessStateHook positions by hooking the static targets below with XposedBridge and
 * calling them through runHooked. The test then checks the package's state flags and the
 * scheduler. Each hook wraps a FeatureHook or ReflectHook built on the Engine rule's controller,
 * and the position number selects its behaviour. The targets' distinct return values show whether
 * the original call ran or the hook replaced its result.
 */
package app.freezer.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.hook.Engine;
import app.hook.FreezeController;
import app.hook2.PackageRecord;
import app.hook5.HookParams;
import app.hook5.ReflectHook;
import app.hooks.system.FeatureHook;
import app.threads.Handlers;

import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Method;
import java.util.stream.Stream;

import nep.timeline.freezer.GlobalVars;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

import sockets.LocationListenerTask;

@RunWith(RobolectricTestRunner.class)
public class ProcessStateHookTest {
    /**
     * Hook targets whose parameter order matches what each position reads, and whose return values
     * can be told apart from a result the hook puts in their place.
     */
    static Object removeUpdates(Object listener, Object packageName) { return null; }
    static Object startActivity(Object uid, Object a, Object b, Object packageName) { return "started"; }
    static Object bindService(Object pid, Object uid, Object packageName) { return "bound"; }
    static Object oneArg(Object a) { return "original"; }
    static Object twoArgs(Object a, Object b) { return true; }

    /**
     * Finds a target by name only, so each name must stay unique among the declared methods; get()
     * throws if none matches.
     */
    static Method method(String name) {
        return Stream.of(ProcessStateHookTest.class.getDeclaredMethods()).filter(m -> m.getName().equals(name)).findFirst().get();
    }

    @Rule
    public final Engine engine = new Engine();
    FreezeController controller;
    PackageRecord app;

    @Before
    public void setUp() {
        controller = engine.controller;
        app = Engine.app(0, "com.example.app", 10123);
    }

    @After
    public void reset() {
        // The calling uid set during a test is static shadow state, so it is reset to keep it from
        // reaching the next test.
        ShadowBinder.reset();
    }

    @Test
    public void locationListenersKeepTheAppThawedUntilTheLastIsRemoved() throws Throwable {
        GlobalVars.appSettings.locationCheckApps.put(app.getUniqueKey(), 3);
        GlobalVars.globalSettings.compatibleMode = true;
        // position 13 stops at the listener's hidden package field; its task counts the listener by uid
        new LocationListenerTask(new ProcessStateHook(new FeatureHook(null, controller, 29), 13), null, 10123, 2).run();
        assertTrue(app.state.locationActive);

        XposedBridge.hookMethod(method("removeUpdates"), new ProcessStateHook(new FeatureHook(null, controller, 27), 11));
        // The removal call is made as if it came over binder from the app's uid.
        ShadowBinder.setCallingUid(10123);
        XposedBridge.runHooked(method("removeUpdates"), null, new Object(), "com.example.app");
        // The removal's state change is posted to the binder handler, so that looper must be idled
        // before the flags are checked.
        shadowOf(Handlers.binderHandler.getLooper()).idle();
        assertFalse(app.state.locationActive);
        assertTrue("freeze scheduled", Engine.freezePending(app));
    }

    @Test
    public void startsOfAFrozenAppThawItOrAreSkippedWithoutBackgroundIntent() throws Throwable {
        XposedBridge.hookMethod(method("startActivity"), new ProcessStateHook(new FeatureHook(null, controller, 22), 5));
        ReflectHook bind = new ReflectHook(null, controller, 0);
        bind.paramHolder = new HookParams(1, 2, -1); // what the hidden method's parameter types would have given
        XposedBridge.hookMethod(method("bindService"), new ProcessStateHook(bind, 3));
        app.state.frozen = true;

        GlobalVars.appSettings.backgroundIntentApps.add(app.getUniqueKey());
        // With the app on the background-intent list, both starts of the frozen app return 0 in
        // place of the original result, and the app stays frozen.
        assertEquals(0, XposedBridge.runHooked(method("startActivity"), null, 10123, null, null, "com.example.app"));
        assertEquals(0, XposedBridge.runHooked(method("bindService"), null, 4000, 10123, "com.example.app"));
        assertTrue(app.state.frozen);

        GlobalVars.appSettings.backgroundIntentApps.clear();
        // Once the app is off the list, the start reaches the original method, which returns
        // "started", and the app is thawed.
        assertEquals("started", XposedBridge.runHooked(method("startActivity"), null, 10123, null, null, "com.example.app"));
        assertFalse(app.state.frozen);
    }

    @Test
    public void imeAndNotificationHooksStopAtHiddenNames() throws Throwable {
        FeatureHook ime = new FeatureHook(null, controller, 19);
        // IME hide/show (1, 2): hidden uid/intent members; notifications (16-20): the record's hidden field or
        // no service caught; location listener (12): its hidden package field
        for (int position : new int[]{1, 2, 16, 17, 18, 19}) {
            // Several hooks on one method all run for a single call, so one runHooked call
            // exercises every listed position.
            XposedBridge.hookMethod(method("oneArg"), new ProcessStateHook(ime, position));
        }
        XposedBridge.hookMethod(method("twoArgs"), new ProcessStateHook(new FeatureHook(null, controller, 28), 12));
        XposedBridge.hookMethod(method("twoArgs"), new ProcessStateHook(ime, 20));
        app.state.frozen = true;
        // Each hooked position lets the original result through and leaves the frozen app as it
        // was.
        assertEquals("original", XposedBridge.runHooked(method("oneArg"), new Object(), "com.example.app"));
        assertEquals(true, XposedBridge.runHooked(method("twoArgs"), null, 10123, new Object()));
        assertTrue(app.state.frozen);
    }
}
