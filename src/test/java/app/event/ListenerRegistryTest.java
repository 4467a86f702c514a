/*
 * Checks that ListenerRegistry passes freeze events to its registered listeners and that each
 * listener does its work on its own handler. NET_MONITOR adds frozen apps to PendingApps or
 * removes them on the network handler, and BINDER_NOTIFIER reports process ids through
 * HookState.listener on the binder-listener handler. Events are fired on the test thread, then the
 * matching handler's looper is idled before the result is read. Watching depends on the app keys
 * held in GlobalVars.appSettings.
 */
package app.event;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import app.hook.Engine;
import app.hook2.AppRecord;
import app.hook2.PackageRecord;
import app.monitor.PendingApps;
import app.process.hook.HookState;
import app.threads.Handlers;

import core.HookEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nep.timeline.freezer.GlobalVars;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class ListenerRegistryTest {
    @Rule
    public final Engine engine = new Engine();

    /**
     * A job with no processes is enough for the network listener, which works from the package
     * record.
     */
    private static HookJob job(PackageRecord record) {
        return new HookJob(record, new ArrayList<>());
    }

    /**
     * Adds the app's key to both socketApps and netReceiveApps, which the network listener reads.
     */
    private static PackageRecord watched(String packageName, int uid) {
        PackageRecord record = Engine.app(0, packageName, uid);
        GlobalVars.appSettings.socketApps.add(Engine.key(record));
        GlobalVars.appSettings.netReceiveApps.add(Engine.key(record));
        return record;
    }

    @Test
    public void freezeEventsReachTheRegisteredListenersOnTheirHandlers() {
        // As the hooks register them (SystemServiceHook, ProcessStateHook, twice over)
        ListenerRegistry.addListener(FreezeListeners.ALARM_REMOVER);
        ListenerRegistry.addListener(FreezeListeners.NET_MONITOR);
        // Registering the same listener a second time does not add it again; the registry still
        // holds two listeners.
        ListenerRegistry.addListener(FreezeListeners.NET_MONITOR);
        assertEquals(2, ListenerRegistry.listeners.size());

        PackageRecord chat = watched("com.example.chat", 10200);
        PackageRecord white = watched("com.example.white", 10201);
        // Whitelisted, so freezing it must not put it among the pending apps, as checked below.
        GlobalVars.appSettings.whiteApps.add(Engine.key(white));
        ListenerRegistry.fireEvent(job(chat), HookEvent.FROZEN);
        ListenerRegistry.fireEvent(job(white), HookEvent.FROZEN);
        // NetMonitorHandler -> JobRunnable(4) on its handler: frozen apps that receive network data are watched
        shadowOf(Handlers.networkHandler.getLooper()).idle();
        assertTrue(PendingApps.pendingApps.contains(chat));
        assertFalse(PendingApps.pendingApps.contains(white));

        // Thawed: no longer watched, unless its network is checked
        GlobalVars.appSettings.networkCheckApps.add(Engine.key(chat));
        // With its network checked, the end of the freeze leaves chat watched; after the check
        // list is cleared, the same call removes it.
        ListenerRegistry.fireEnd(job(chat));
        assertTrue(PendingApps.pendingApps.contains(chat));
        GlobalVars.appSettings.networkCheckApps.clear();
        ListenerRegistry.fireEnd(job(chat));
        assertFalse(PendingApps.pendingApps.contains(chat));
    }

    @Test
    public void frozenProcessesEachReachTheBinderListenerOnce() throws Exception {
        // FreezerHook registers it once it found the binder handler's method
        ListenerRegistry.addListener(FreezeListeners.BINDER_NOTIFIER);
        List<Integer> pids = new ArrayList<>();
        // Collects the reported pids. It is cleared in finally so a failed assertion cannot leave
        // the hook set for later tests.
        HookState.listener = pids::add;
        try {
            ArrayList<AppRecord> processes = new ArrayList<>();
            // Pid 100 appears twice and is reported once; the pid 0 entry, which also has curState
            // 0, is not reported, giving [100, 200].
            for (int pid : new int[]{100, 100, 200, 0}) {
                processes.add(Engine.build(AppRecord.class, "pid", pid, "curState", pid == 0 ? 0 : 2));
            }
            ListenerRegistry.fireEvent(new HookJob(Engine.app(0, "com.example.app", 10123), processes), HookEvent.FROZEN);
            // The listener posts its work to the binder-listener handler, so that looper must run
            // before the pids are read.
            shadowOf(Handlers.binderListenerHandler.getLooper()).idle();
            assertEquals(Arrays.asList(100, 200), pids);
        } finally {
            HookState.listener = null;
        }
    }
}
