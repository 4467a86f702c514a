/*
 * Checks that task type 15, run for a network-removed ProcessStateHook, thaws the frozen app on
 * PendingApps.pendingApps and logs the network-update reason for it. It also checks that a freeze
 * is scheduled for both listed apps, whether or not they were frozen.
 */
package app.freezer.dispatch;

import static app.hook.Engine.freezePending;
import static org.junit.Assert.*;

import app.broadcast.ModuleHookSpec;
import app.freezer.hook.ProcessStateHook;
import app.hook.Engine;
import app.hook2.PackageRecord;
import app.log.LocalizedText;
import app.monitor.PendingApps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class TaskDispatcherTest {
    @Rule
    public final Engine engine = new Engine();

    @Test
    public void networkChangeThawsTheWatchedAppsAndRefreezesThem() {
        PackageRecord frozen = Engine.app(0, "com.example.chat", 10200);
        PackageRecord running = Engine.app(0, "com.example.mail", 10201);
        frozen.setFrozen(true);
        PendingApps.pendingApps.add(frozen);
        PendingApps.pendingApps.add(running);
        // The network-removed hook (ModuleHookSpec 7 -> ProcessStateHook 21) posts this
        ProcessStateHook hook = new ProcessStateHook(new ModuleHookSpec(getClass().getClassLoader(), engine.controller, 7), 21);
        // run() is called directly on the test thread, so its effects can be checked without
        // idling a looper.
        new TaskDispatcher(15, hook).run();
        assertFalse(frozen.state.frozen);
        assertTrue(freezePending(frozen));
        assertTrue(freezePending(running));
        assertTrue(engine.log().contains(Engine.key(frozen) + " " + LocalizedText.NETWORK_UPDATE.getLocalizedText()));
    }
}
