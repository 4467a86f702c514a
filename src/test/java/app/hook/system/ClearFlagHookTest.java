/*
 * Drives ClearFlagHook in both modes on two local no-argument methods that return true. Mode 1
 * forces the result to false and keeps only the first receiver it sees in FreezeManager.service.
 * Mode 0 leaves the result true and the stored service untouched.
 */
package app.hook.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.process.hook.FreezeManager;

import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Method;

import nep.timeline.freezer.SharedState;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearFlagHookTest {
    @Rule
    public final SharedState state = new SharedState();
    static Object useFreezer() { return true; }
    static Object isFreezerEnabled() { return true; }

    @After
    public void reset() {
        // FreezeManager.service is static, so it is cleared after each test to keep this test's
        // first receiver from leaking into another.
        FreezeManager.service = null;
    }

    @Test
    public void androidsFreezerIsTurnedOffAndItsServiceKept() throws Throwable {
        Method use = ClearFlagHookTest.class.getDeclaredMethod("useFreezer");
        XposedBridge.hookMethod(use, new ClearFlagHook(1));
        Object first = new Object();
        assertEquals(false, XposedBridge.runHooked(use, first));
        assertEquals(false, XposedBridge.runHooked(use, new Object()));
        // The second call, with another receiver, still returns false but does not replace the
        // stored service, so only the first receiver is kept.
        assertSame(first, FreezeManager.service);

        // mode 0 also clears the service's flag, whose name is hidden: it falls back to the original
        Method enabled = ClearFlagHookTest.class.getDeclaredMethod("isFreezerEnabled");
        XposedBridge.hookMethod(enabled, new ClearFlagHook(0));
        assertEquals(true, XposedBridge.runHooked(enabled, new Object()));
        // Mode 0 neither replaced the stored service with its own receiver nor cleared it.
        assertSame(first, FreezeManager.service);
    }
}
