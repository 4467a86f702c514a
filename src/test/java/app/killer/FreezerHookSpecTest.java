/*
 * Maps each FreezerHookSpec index to the hook it builds. Indices 0 to 5 give FreezerHook ids 24 to
 * 29, twelve further indices give ProcessHook modes 0 to 11 in order, four give an
 * XC_MethodReplacement, and 16 gives the shared DO_NOTHING.
 */
package app.killer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.freezer.hooks.FreezerHook;
import app.hook6.ProcessHook;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XC_MethodReplacement;

import nep.timeline.freezer.SharedState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreezerHookSpecTest {
    @Rule
    public final SharedState state = new SharedState();

    @Test
    public void processSpecsGetFreezerHooksAndTheOthersProcessHookModes() {
        // 0-5: kill group, process add, list proxy, remove, update, signal group
        for (int index = 0; index <= 5; index++) {
            XC_MethodHook hook = new FreezerHookSpec(index, null).getHook();
            // The cast also checks the type, since another hook class throws ClassCastException;
            // for example, index 3 must give hookId 27.
            assertEquals(24 + index, ((FreezerHook) hook).hookId);
        }
        // OOM adj apply/compute, providers, other freezer, tile, power manager, task hide, zygote add/update/remove, receivers
        int[] indices = {6, 7, 8, 9, 10, 13, 14, 15, 17, 18, 19, 22};
        for (int mode = 0; mode < indices.length; mode++) {
            XC_MethodHook hook = new FreezerHookSpec(indices[mode], null).getHook();
            assertEquals(mode, ((ProcessHook) hook).mode);
        }
        for (int index : new int[]{11, 12, 20, 21}) {
            assertTrue(new FreezerHookSpec(index, null).getHook() instanceof XC_MethodReplacement);
        }
        // assertSame requires the shared DO_NOTHING instance itself, not just another replacement.
        assertSame(XC_MethodReplacement.DO_NOTHING, new FreezerHookSpec(16, null).getHook());
    }
}
