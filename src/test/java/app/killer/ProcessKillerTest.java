package app.killer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import app.applist.FreezeMode;
import app.binder.freeze.FreezeEntry;
import app.binder.freeze.FreezeEntryLoader;
import app.freezer.hooks.FreezerHook;
import app.hook.Engine;
import app.threads.Handlers;

import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import nep.timeline.freezer.GlobalVars;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public final class ProcessKillerTest {
    @Rule
    public final Engine engine = new Engine();
    private Method killProcessGroup;

    @Before
    public void setUp() throws Exception {
        // The process list FreezeEntryLoader reads from /proc (its paths are hidden): uid, pid, parent pid, name
        FreezeEntryLoader.entries = new ArrayList<>(List.of(
                new FreezeEntry(10123, 4600, 4567, "child"),
                new FreezeEntry(10123, 4700, 1, "sibling"),
                new FreezeEntry(10456, 4800, 1, "other")));
        // Hooked as FreezerHookSpec hooks it (KILL_PROCESS_GROUP)
        killProcessGroup = Process.class.getDeclaredMethod("killProcessGroup", int.class, int.class);
        // 24 is the FreezerHook id that FreezerHookSpec gives index 0.
        XposedBridge.hookMethod(killProcessGroup, new FreezerHook(24));
    }

    // The system kills a process group; returns the pids the hook's ProcessKiller killed (Robolectric records
    // them: Process.killProcess sends no signal there)
    private List<Integer> killGroup(int uid, int pid) throws Throwable {
        // Robolectric keeps killed pids across calls; clearing them makes each result hold only
        // this call's kills.
        ShadowProcess.clearKilledProcesses();
        XposedBridge.runHooked(killProcessGroup, null, uid, pid);
        // The kills run on the kill handler's looper; idling it runs them before the check.
        shadowOf(Handlers.killHandler.getLooper()).idle();
        List<Integer> killed = new ArrayList<>();
        // The candidates are checked in ascending order, so the expected lists are sorted, with
        // the group's own pid 4567 first.
        for (int candidate : new int[]{4567, 4600, 4700, 4800}) {
            if (ShadowProcess.wasKilled(candidate)) killed.add(candidate);
        }
        return killed;
    }

    @Test
    public void aKilledProcessGroupTakesTheAppsOtherProcessesAlong() throws Throwable {
        // Under a V1 or thawed V2 freezer, frozen processes outlive their killed group: they are killed too.
        // The name check between parent and child reads hidden /proc paths, so every process of the uid goes.
        GlobalVars.freezeMode = FreezeMode.V1;
        // Uid 10123 owns 4600 and 4700; 4800 belongs to another uid and is left alone.
        assertEquals(List.of(4567, 4600, 4700), killGroup(10123, 4567));
        // Without forced total freeze only its children
        GlobalVars.globalSettings.disableForceTotalFreeze = true;
        // Only 4600 has 4567 as its parent, so the sibling with parent 1 is spared.
        assertEquals(List.of(4567, 4600), killGroup(10123, 4567));

        // Not for system uids, nor under a frozen V2 layout, nor with no freezer found
        assertEquals(List.of(), killGroup(1000, 4567));
        GlobalVars.freezeMode = FreezeMode.V2_FROZEN;
        assertEquals(List.of(), killGroup(10123, 4567));
        GlobalVars.freezeMode = FreezeMode.NONE;
        assertEquals(List.of(), killGroup(10123, 4567));
    }
}
