package nep.timeline.freezer;

import static org.junit.Assert.assertTrue;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the Xposed framework's part on the stand-in: loads the entry class named in assets/xposed_init and
 * hands it "android" (system_server) and the module's own package. Prints the hooked members, and the
 * framework log (XposedBridge.log) shows what failed.
 *
 *     mvn -q test -Dtest=XposedHostExample
 */
@RunWith(RobolectricTestRunner.class)
public final class XposedHostExample {

    @Test
    public void loadPackages() throws Exception {
        // The path is relative to the working directory, so this must run from the project root,
        // as Maven runs it.
        String entryName = Files.readString(Paths.get("src/main/assets/xposed_init")).trim();
        Object entry = Class.forName(entryName).getDeclaredConstructor().newInstance();
        assertTrue(entryName + " is the entry", entry instanceof IXposedHookLoadPackage);

        for (String packageName : new String[]{"android", "nep.timeline.freezer"}) {
            // Each package gets a fresh param, so nothing set for "android" carries over.
            XC_LoadPackage.LoadPackageParam lpparam = new XC_LoadPackage.LoadPackageParam();
            lpparam.packageName = packageName;
            // The module's classes and the classes it looks up both resolve through the test's
            // class loader.
            lpparam.classLoader = getClass().getClassLoader();
            System.out.println("== " + packageName);
            try {
                ((IXposedHookLoadPackage) entry).handleLoadPackage(lpparam);
            } catch (Throwable t) {
                // the framework logs what a module throws and goes on
                XposedBridge.log(t);
            }
            // The count is cumulative. This class has no SharedState rule, so hooks from the first
            // package, and from earlier tests in the sandbox, are still listed.
            System.out.println("hooked so far: " + XposedBridge.getHookedMembers().size());
            XposedBridge.getHookedMembers().forEach(member -> System.out.println("  " + member));
        }
    }
}
