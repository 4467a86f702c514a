package app.freezer;

import static org.junit.Assert.*;

import app.binder.freeze.ProcessFreezer;
import app.binder.freeze.FreezeChange;
import app.error.HookException;
import app.hook.Engine;
import app.applist.FreezeMode;

import de.robv.android.xposed.XposedHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nep.timeline.freezer.GlobalVars;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public final class FrozenPathFinderTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final Engine engine = new Engine();
    private ProcessFreezer freezer;

    @Before
    public void setUp() {
        ShadowProcess.setUid(1000); // system_server: the freezer files are written directly, not through su
        // The detected paths are static and outlive a test, so each test starts with nothing
        // detected.
        FrozenPathFinder.v2Thawed = null;
        FrozenPathFinder.foundV2Root = null;
        FrozenPathFinder.v1FrozenPath = FrozenPathFinder.v1ThawPath = null;
        FrozenPathFinder.v1FrozenRoot = FrozenPathFinder.v1ThawRoot = null;
        GlobalVars.globalSettings.freezeMethod = 2; // cgroup V2
        freezer = new ProcessFreezer(getClass().getClassLoader(), engine.appListHook);
    }

    // The freezer files take the value as text, as the kernel reads it
    private static int written(File file) throws IOException {
        // parseInt takes the whole file, so a trailing newline or any padding written with the
        // value would fail here.
        return Integer.parseInt(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
    }

    @Test
    public void withoutItsHiddenRootsNoFreezerIsFoundAndSignalsAreUsed() throws Exception {
        // With no freezer folders present, detection leaves every path null and the freeze mode
        // NONE.
        FrozenPathFinder.detectV2Layout(false);
        FrozenPathFinder.detectV1Paths(false);
        AppOpsChecker.initV2Paths();
        assertNull(FrozenPathFinder.v2Thawed);
        assertNull(FrozenPathFinder.v1FrozenPath);
        assertNull(AppOpsChecker.v1Path);
        assertEquals(FreezeMode.NONE, GlobalVars.freezeMode);
        // When no V2 path is found, a V2 freeze throws instead of quietly writing nothing.
        assertThrows(HookException.class, () -> freezer.changeFreezeState("com.example.app", 4567, 10123, FreezeChange.FREEZE_V2));
        // Nor is the system's freezer class (hidden name): signals then, e.g. SIGCONT for a removed process
        assertTrue(freezer.useSignals);
        freezer.killByName("com.example.app:push", 4567, 10123);
        assertTrue(engine.log().contains("18 com.example.app:push"));
        // In auto mode that lookup stops the engine's start
        GlobalVars.globalSettings.freezeMethod = 0;
        // Under auto mode (0), the failed class lookup escapes the constructor rather than falling
        // back to signals.
        assertThrows(XposedHelpers.ClassNotFoundError.class, () -> new ProcessFreezer(getClass().getClassLoader(), engine.appListHook));
    }

    @Test
    public void freezeAndThawWriteTheFreezerFilesFound() throws Exception {
        // What detection sets for a V2 layout of per-uid folders, here a temp folder (the path's pieces between
        // root, uid and pid are hidden: empty)
        FrozenPathFinder.v2Thawed = true;
        // The root must end in a separator because the uid and pid are appended straight after it.
        FrozenPathFinder.foundV2Root = folder.getRoot().getPath() + File.separator;
        freezer.changeFreezeState("com.example.app", 4567, 10123, FreezeChange.FREEZE_V2);
        // The state file's name is uid then pid with nothing between: 10123 and 4567 give
        // 101234567.
        File state = new File(folder.getRoot(), "10123" + "4567");
        // Freeze writes 1 and thaw writes 0 to the same file.
        assertEquals(1, written(state));
        freezer.changeFreezeState("com.example.app", 4567, 10123, FreezeChange.THAW_V2);
        assertEquals(0, written(state));

        // V1: the pid goes into the frozen or the thawed group; a removed process to the thawed one
        FrozenPathFinder.v1FrozenPath = folder.newFile("frozen").getPath();
        FrozenPathFinder.v1ThawPath = folder.newFile("thawed").getPath();
        freezer.changeFreezeState("com.example.app", 4567, 10123, FreezeChange.FREEZE_V1);
        // V1 writes the pid itself into the group's file, not a state flag.
        assertEquals(4567, written(new File(FrozenPathFinder.v1FrozenPath)));
        GlobalVars.globalSettings.freezeMethod = 1; // the freezer API (V1: the V2 token is hidden)
        // A fresh freezer is used because freezeMethod is read when a freezer is built.
        new ProcessFreezer(getClass().getClassLoader(), engine.appListHook).killByName("com.example.app:push", 4568, 10123);
        assertEquals(4568, written(new File(FrozenPathFinder.v1ThawPath)));
    }
}
