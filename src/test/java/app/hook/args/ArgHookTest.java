/*
 * Checks two things on the ANR path: building a HookInstaller adds no entry to XposedBridge's
 * hooked-member set, and stacking ArgHook(1, 0) and ArgHook(0, 1) on a local two-argument method
 * leaves its return value unchanged.
 */
package app.hook.args;

import static org.junit.Assert.assertEquals;

import app.hook8.HookInstaller;

import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Method;

import nep.timeline.freezer.SharedState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArgHookTest {
    @Rule
    public final SharedState state = new SharedState();
    static Object appNotResponding(Object process, Object reason) { return "anr shown"; }

    @Test
    public void anrBlockStopsAtTheHiddenNames() throws Throwable {
        // The count is taken before construction, so equality afterwards shows the constructor
        // hooked nothing, whatever other tests left registered.
        int hooked = XposedBridge.getHookedMembers().size();
        new HookInstaller(ArgHookTest.class.getClassLoader());
        assertEquals("the ANR class name is hidden", hooked, XposedBridge.getHookedMembers().size());

        // behind it: the argument is the process record (1) or holds it (0), read through hidden fields
        Method anr = ArgHookTest.class.getDeclaredMethod("appNotResponding", Object.class, Object.class);
        // Both argument orders go on the same method, so neither variant may alter the result.
        XposedBridge.hookMethod(anr, new ArgHook(1, 0));
        XposedBridge.hookMethod(anr, new ArgHook(0, 1));
        // The receiver is null because the target is static; two fresh Objects carry none of the
        // fields the hooks read, and the method's own value must come back.
        assertEquals("anr shown", XposedBridge.runHooked(anr, null, new Object(), new Object()));
    }
}
