/*
 * Constructs seven hook specs with null arguments while System.out is captured, then reads the
 * captured framework log to see which of them reported a failed install. Five localized labels
 * must follow the failure prefix somewhere in that log, and the six listed variants must leave no
 * such line. The index or flag passed to each constructor picks the variant it installs.
 */
package app.hook.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.broadcast.ModuleHookSpec;
import app.hook.service.UnfreezeKernelListener;
import app.hooks.system.FeatureHook;
import app.killer.FreezerHookSpec;
import app.log.LocalizedText;

import hook.HookProfile;
import hooks.version.VersionHook;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import nep.timeline.freezer.SharedState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HookBaseTest {
    @Rule
    public final SharedState state = new SharedState();

    // Every target name is hidden, so each install fails; the framework log names the hook that failed
    @Test
    public void eachHookInstallsItsOwnVariantAndNestedOnesFailQuietly() {
        // The original stream is kept so the finally block can restore it even if a constructor
        // throws; otherwise later tests would print into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer before it is read.
        System.setOut(new PrintStream(log, true));
        try {
            new FreezerHookSpec(6, null);
            new ModuleHookSpec(null, null, 9);
            new FeatureHook(null, null, 8);
            new HookProfile(7, null);
            new VersionHook(null, null, 3);
            new FreezerHookSpec(11, null);
            new UnfreezeKernelListener(null, null, false);
        } finally {
            System.setOut(out);
        }
        // A failure line is matched as this prefix, one space, then the label, in whatever log
        // language the settings select, so both parts come from getLocalizedText.
        String failed = LocalizedText.FAILED_TO_HOOK.getLocalizedText() + " ";
        for (LocalizedText own : new LocalizedText[]{LocalizedText.LISTEN_APPLY_OOM_ADJ, LocalizedText.LISTEN_TRIM_MEMORY,
                LocalizedText.LISTEN_VPN_STATE, LocalizedText.LISTEN_DEVICE_READY, LocalizedText.GET_DEVICE_IDLE_CONTROLLER}) {
            // Each label is searched for in the whole log, so this checks that the line is
            // present, not which constructor wrote it.
            assertTrue(own.name(), log.toString().contains(failed + own.getLocalizedText()));
        }
        for (LocalizedText variantZero : new LocalizedText[]{LocalizedText.LISTEN_KILL_PROCESS_GROUP, LocalizedText.LISTEN_MEDIA_DESTROY,
                LocalizedText.LISTEN_SURFACE_STATE, LocalizedText.GET_ALARM_MANAGER_SERVICE, LocalizedText.BLOCK_ANOTHER_SYSTEM_FREEZER,
                LocalizedText.LISTEN_HANS_UNFREEZE_FOR_KERNEL}) {
            // This is also checked against the whole log, so any of the seven constructors
            // printing one of these labels fails the test.
            assertFalse(variantZero.name(), log.toString().contains(failed + variantZero.getLocalizedText()));
        }
    }
}
