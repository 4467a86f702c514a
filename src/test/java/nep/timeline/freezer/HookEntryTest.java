/*
 * Runs HookEntry.handleLoadPackage as the Xposed loader would, for several package names, and
 * checks where each path ends. load confirms the assets entry point, builds a LoadPackageParam
 * with the test's class loader, and returns whatever the call printed to System.out. The module's
 * own app and system_server end in exceptions with their global state left unset. The other
 * packages log a hook failure or nothing, and the count of hooked members ends where it began.
 */
package nep.timeline.freezer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.log.LocalizedText;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HookEntryTest {
    @Rule
    public final SharedState state = new SharedState();

    static String load(String packageName) throws Throwable {
        // the entry that assets/xposed_init names
        assertEquals(HookEntry.class.getName(), Files.readString(Paths.get("src/main/assets/xposed_init")).trim());
        XC_LoadPackage.LoadPackageParam lpparam = new XC_LoadPackage.LoadPackageParam();
        lpparam.packageName = packageName;
        lpparam.classLoader = HookEntryTest.class.getClassLoader();
        // System.out is swapped for a buffer so the hook log can be returned. The finally block
        // restores it even when handleLoadPackage throws, which the first test expects.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            new HookEntry().handleLoadPackage(lpparam);
        } finally {
            System.setOut(out);
        }
        return log.toString();
    }

    @Test
    public void ownAppAndSystemServerStopWhereTheirHiddenNamesStopThem() throws Throwable {
        // 23: the module-active flag's field name is hidden
        try {
            load("nep.timeline.freezer");
            fail();
        } catch (NoSuchFieldError expected) {
            // The error comes before the flag is set, so it stays false.
            assertFalse(GlobalVars.isModuleActive);
        }
        // 24: the settings path is hidden, so the loader reads nothing and the first log line fails
        try {
            load("android");
            fail();
        } catch (NullPointerException expected) {
            // The failure happens before the loaded settings are stored, so the global stays null.
            assertNull(GlobalVars.globalSettings);
        }
    }

    @Test
    public void otherProcessesInstallTheirHooksAndLogWhatFailed() throws Throwable {
        // The count is taken before all five loads and compared after them: failed hooks leave no
        // hooked member behind.
        int hooked = XposedBridge.getHookedMembers().size();
        String failed = LocalizedText.FAILED_TO_HOOK.getLocalizedText();
        // DocumentsUI, the launcher and SystemUI: the application hook of ModeHook
        assertTrue(load("com.android.documentsui").contains(failed));
        assertTrue(load("com.miui.home").contains(failed));
        assertTrue(load("com.android.systemui").contains(failed));
        // the vendor freezer: hookCoreMethods logs the class it could not find
        assertTrue(load("com.miui.powerkeeper").contains("ClassNotFoundError"));
        // A package with no hooks of its own prints nothing at all.
        assertEquals("", load("com.example.other"));
        assertEquals(hooked, XposedBridge.getHookedMembers().size());
    }
}
