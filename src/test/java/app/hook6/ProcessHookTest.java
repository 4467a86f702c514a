/*
 * Exercises several ProcessHook modes on local static methods whose parameter lists match the
 * system methods they are named after. Mode 11 answers a receiver registration for one action with
 * an Intent carrying a binder from BinderRegistry. Mode 7 makes a task-hide call return -1. Modes
 * 4 and 6 store the method's receiver in static fields of HookState and DeepDozeManager. Modes 1
 * and 0 must leave an OOM-adjust result unchanged. The static service fields are cleared after
 * each test.
 */
package app.hook6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;

import app.process.hook.DeepDozeManager;
import app.process.hook.HookState;
import app.screen.BinderRegistry;

import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Method;
import java.util.stream.Stream;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.SharedState;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class ProcessHookTest {
    @Rule
    public final SharedState state = new SharedState();
    // registerReceiverWithFeature: the filter is the sixth argument
    static Object registerReceiver(Object a, Object b, Object c, Object d, Object e, Object filter) { return "original"; }
    static Object hideTask(Object task, Object a, Object uid, Object b) { return uid; }
    static Object computeOomAdj(Object app, Object a, Object b) { return true; }
    static Object construct() { return null; }

    /**
     * Matches by name only and takes the first hit, so each name used here must be unique among
     * the declared methods.
     */
    static Method method(String name) {
        return Stream.of(ProcessHookTest.class.getDeclaredMethods()).filter(m -> m.getName().equals(name)).findFirst().get();
    }

    @After
    public void reset() {
        // Both fields are static and set by modes 4 and 6; clearing them keeps one test's receiver
        // from satisfying another test's assertSame.
        HookState.packageManager = null;
        DeepDozeManager.powerManager = null;
    }

    @Test
    public void registerReceiverForTheBinderActionIsAnsweredWithTheBinders() throws Throwable {
        Binder fileService = new Binder();
        // Registered before the hooked call, because the answering Intent is built from what
        // BinderRegistry holds when the call runs.
        BinderRegistry.register(StringDecoder.decode(new byte[]{}, new byte[]{}), fileService);
        Method register = method("registerReceiver");
        XposedBridge.hookMethod(register, new ProcessHook(11));
        IntentFilter binderFilter = new IntentFilter(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Null receiver, then six arguments with the filter last, in the order registerReceiver
        // takes them.
        Intent answer = (Intent) XposedBridge.runHooked(register, null, null, "com.example.app", null, null, null, binderFilter);
        assertSame(fileService, answer.getExtras().getBinder(StringDecoder.decode(new byte[]{}, new byte[]{})));

        IntentFilter other = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // A filter for any other action gets no answer, so the original return value comes back.
        assertEquals("original", XposedBridge.runHooked(register, null, null, "com.example.app", null, null, null, other));
    }

    @Test
    public void taskHideGetsUidMinusOneAndServicesAreCaught() throws Throwable {
        XposedBridge.hookMethod(method("hideTask"), new ProcessHook(7));
        // The arguments are a task, 0, uid 10123 and false; the original would echo 10123, so -1
        // shows the hook supplied its own value.
        assertEquals(-1, XposedBridge.runHooked(method("hideTask"), null, new Object(), 0, 10123, false));

        // mode 4 keeps the package manager service it is built in; mode 6 the power manager service,
        // then stops at the hidden field of its wake lock list
        XposedBridge.hookMethod(method("construct"), new ProcessHook(4));
        Object packageManager = new Object();
        // The receiver is what the hook keeps; the method's own null result plays no part.
        XposedBridge.runHooked(method("construct"), packageManager);
        assertSame(packageManager, HookState.packageManager);
        XposedBridge.hookMethod(method("construct"), new ProcessHook(6));
        Object powerManager = new Object();
        XposedBridge.runHooked(method("construct"), powerManager);
        assertSame(powerManager, DeepDozeManager.powerManager);
        // The power manager is stored before the wake lock list is read, so a failure at that
        // later step still leaves powerManager set and wakeLocks null.
        assertNull(DeepDozeManager.wakeLocks);
    }

    @Test
    public void oomAdjHooksStopAtTheProcessRecordsHiddenFields() throws Throwable {
        // Both flags are turned on, and the hooks must still leave the original true result.
        GlobalVars.globalSettings.computeOOM = true;
        GlobalVars.globalSettings.proMode = true;
        XposedBridge.hookMethod(method("computeOomAdj"), new ProcessHook(1));
        XposedBridge.hookMethod(method("computeOomAdj"), new ProcessHook(0));
        // Null receiver, then a fresh Object as the process record and two zeros.
        assertEquals(true, XposedBridge.runHooked(method("computeOomAdj"), null, new Object(), 0, 0));
    }
}
