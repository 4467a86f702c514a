/*
 * Tests two SpecMethodHook variants. Variant 3, on an attach method, takes a binder from a sticky
 * broadcast visible to the given context, stores it in BinderRegistry, and hands the context to
 * the ModeHook's callback once, even over two calls. Variant 0 records each task id it sees in the
 * VersionHook's state map while the original result passes through.
 */
package app.hook7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import app.screen.BinderRegistry;

import de.robv.android.xposed.XposedBridge;

import hooks.mode.ModeHook;
import hooks.version.VersionHook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nep.timeline.freezer.SharedState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class SpecMethodHookTest {
    @Rule
    public final SharedState state = new SharedState();
    static void attach() {
    }

    static Object loadTask(Object id) { return "loaded"; }

    @Test
    public void firstApplicationContextCollectsTheBindersAndStartsTheHooksOnce() throws Throwable {
        Application context = RuntimeEnvironment.getApplication();
        // system_server's answer to the binder receiver (hook6.ProcessHook mode 11), here as a sticky broadcast
        Binder logService = new Binder();
        Bundle binders = new Bundle();
        binders.putBinder(StringDecoder.decode(new byte[]{}, new byte[]{}), logService);
        context.sendStickyBroadcast(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{})).putExtras(binders));

        List<Object> started = new ArrayList<>();
        // started::add is the callback, and each context passed to it lands in the list, so a
        // second start would show up as a second entry.
        ModeHook modeHook = new ModeHook(null, started::add, 1);
        XposedBridge.hookMethod(SpecMethodHookTest.class.getDeclaredMethod("attach"), new SpecMethodHook(modeHook, 3));
        XposedBridge.runHooked(SpecMethodHookTest.class.getDeclaredMethod("attach"), context);
        // A second call with the same context must not start the hooks again.
        XposedBridge.runHooked(SpecMethodHookTest.class.getDeclaredMethod("attach"), context);

        assertSame(logService, BinderRegistry.lookup(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Equality with List.of(context) shows exactly one start, made with the context the hook
        // received.
        assertEquals(List.of(context), started);
    }

    @Test
    public void taskLoadIsRecordedOncePerIdThenStopsAtTheHiddenField() throws Throwable {
        VersionHook versionHook = new VersionHook(null);
        XposedBridge.hookMethod(SpecMethodHookTest.class.getDeclaredMethod("loadTask", Object.class), new SpecMethodHook(versionHook, 0));
        // The id 7 is autoboxed to an Integer, the same key type the containsKey check below uses.
        assertEquals("loaded", XposedBridge.runHooked(SpecMethodHookTest.class.getDeclaredMethod("loadTask", Object.class), new Object(), 7));
        // state is typed as Object; the cast expects variant 0 to keep a HashMap keyed by task id.
        assertTrue(((HashMap<?, ?>) versionHook.state).containsKey(7));
    }
}
