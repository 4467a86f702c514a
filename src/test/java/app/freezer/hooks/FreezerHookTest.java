/*
 * Exercises FreezerHook types by hooking local static targets and calling them through
 * XposedBridge.runHooked. The checks cover which process groups are killed on the kill handler,
 * what the vendor freeze call returns, and how process records are dropped from ProcessRegistry
 * and the package cache. A third test runs AppHookLoader for three app-side hook sets with
 * System.out captured, and checks that each logs its text. The @After step empties the static
 * ProcessRegistry.appProcesses so records cannot carry over between tests.
 */
package app.freezer.hooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.applist.FreezeMode;
import app.hook.Engine;
import app.hook2.AppRecord;
import app.hook2.PackageRecord;
import app.log.LocalizedText;
import app.process.hook.ProcessRegistry;
import app.threads.Handlers;

import de.robv.android.xposed.XposedBridge;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.SharedState;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class FreezerHookTest {
    @Rule
    public final SharedState state = new SharedState();
    static int killGroup(int uid, int pid) { return 0; }
    static int signalGroup(int uid, int pid, int signal) { return 0; }
    static Object vendorFreeze(int[] uids, long time, String reason) { return null; }
    static Object removeName(String name, int uid, Object record) { return "original"; }
    static Object addProcess(Object record) { return "original"; }

    @After
    public void reset() {
        ProcessRegistry.appProcesses.clear();
    }

    @Test
    public void killsProcessGroupsInV1OrThawedV2ModeAndBlocksTheVendorFreezer() throws Throwable {
        Method kill = FreezerHookTest.class.getDeclaredMethod("killGroup", int.class, int.class);
        Method signal = FreezerHookTest.class.getDeclaredMethod("signalGroup", int.class, int.class, int.class);
        // Type 24 handles the two-argument group kill and type 29 the variant that carries a
        // signal.
        XposedBridge.hookMethod(kill, new FreezerHook(24));
        XposedBridge.hookMethod(signal, new FreezerHook(29));
        // In the default freeze mode the hook does not kill, so pid 4001 survives.
        XposedBridge.runHooked(kill, null, 10123, 4001);
        GlobalVars.freezeMode = FreezeMode.V1;
        XposedBridge.runHooked(kill, null, 10123, 4002);
        // Uid 1000 is a system uid, so its group is left alone even in V1 mode.
        XposedBridge.runHooked(kill, null, 1000, 4003);
        GlobalVars.freezeMode = FreezeMode.V2_THAWED;
        // In V2_THAWED mode only signal 9 leads to a kill; the call with 15 is passed over.
        XposedBridge.runHooked(signal, null, 10123, 4004, 9);
        XposedBridge.runHooked(signal, null, 10123, 4005, 15);
        // The kills are posted to the kill handler, so they only show once its looper is idled.
        shadowOf(Handlers.killHandler.getLooper()).idle();
        assertFalse("freezer mode none", ShadowProcess.wasKilled(4001));
        assertTrue(ShadowProcess.wasKilled(4002));
        assertFalse("system uid", ShadowProcess.wasKilled(4003));
        assertTrue("SIGKILL", ShadowProcess.wasKilled(4004));
        assertFalse("not SIGKILL", ShadowProcess.wasKilled(4005));

        // hookCoreMethods (type 27): the vendor freezer's freeze calls get an empty list
        Method vendor = FreezerHookTest.class.getDeclaredMethod("vendorFreeze", int[].class, long.class, String.class);
        XposedBridge.hookMethod(vendor, new FreezerHook(0));
        // Whatever the arguments, the vendor freeze call returns an empty list instead of the
        // original null.
        assertEquals(List.of(), XposedBridge.runHooked(vendor, null, new int[]{10123}, 0L, ""));
    }

    @Test
    public void processAddStopsAtHiddenFieldAndRemoveDropsTheRecord() throws Throwable {
        Method add = FreezerHookTest.class.getDeclaredMethod("addProcess", Object.class);
        XposedBridge.hookMethod(add, new FreezerHook(25));
        // The add hook returns the original result and registers nothing.
        assertEquals("original", XposedBridge.runHooked(add, null, new Object()));
        assertTrue(ProcessRegistry.appProcesses.isEmpty());

        // the records that the add hook would have built
        GlobalVars.verified = true;
        PackageRecord pkg = Engine.app(0, "com.example.app", 10123);
        // The bucket key and the remove call's second argument are both 10123, so the hook finds
        // this record under its process name and that number.
        AppRecord record = Engine.build(AppRecord.class, "stateLock", new Object(), "curState", -1, "userId", 0,
                "packageName", pkg.packageName, "processName", "com.example.app:push", "fullName", "com.example.app:push",
                "pid", 10123, "stateRecord", pkg);
        HashMap<Integer, AppRecord> bucket = new HashMap<>();
        bucket.put(10123, record);
        ProcessRegistry.appProcesses.put("com.example.app:push", bucket);
        pkg.cache.add(record);
        pkg.state.frozen = true;

        Method remove = FreezerHookTest.class.getDeclaredMethod("removeName", String.class, int.class, Object.class);
        XposedBridge.hookMethod(remove, new FreezerHook(27));
        // Removing the package's last process empties the bucket and the cache and clears the
        // package's frozen flag.
        XposedBridge.runHooked(remove, null, "com.example.app:push", 10123, null);
        assertTrue(bucket.isEmpty());
        assertTrue(pkg.cache.set.isEmpty());
        assertFalse("its last process gone, the package state starts anew", pkg.state.frozen);
    }

    @Test
    public void appSideHooksAreTriedWithoutTheLogService() {
        // DocumentsUI, the launcher and SystemUI (HookInstaller types 25, 26 and default) start their hooks on their
        // first context; with no log binder from system_server they are still tried: here their hidden targets
        // fail, and each says so in the framework log
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.out is swapped for a capture stream and restored in finally, so a failing loader
        // cannot leave the runner's output redirected.
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            for (int hook = 0; hook <= 2; hook++) {
                // Loader indexes 0 to 2 select the three hook sets, and each one receives the
                // Robolectric application as its first context.
                new AppHookLoader(hook, null).accept(RuntimeEnvironment.getApplication());
            }
        } finally {
            System.setOut(out);
        }
        // Each of the three listen texts must appear in the captured output.
        for (LocalizedText hook : new LocalizedText[]{LocalizedText.LISTEN_DOCUMENTS_PROVIDER,
                LocalizedText.LISTEN_CARD_TASK, LocalizedText.LISTEN_CLICK_TILE}) {
            assertTrue(hook.name(), log.toString().contains(hook.getLocalizedText()));
        }
    }
}
