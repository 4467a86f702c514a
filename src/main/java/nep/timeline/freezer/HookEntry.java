package nep.timeline.freezer;

import app.hook8.HookInstaller;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

// The class that the Xposed framework loads (named in assets/xposed_init): installs the hooks that
// HookInstaller keeps for the package being loaded.
public final class HookEntry implements IXposedHookLoadPackage {
    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
        // Packages not listed map to -1 and get no hooks at all.
        int type = switch (lpparam.packageName) {
            case "nep.timeline.freezer" -> 23;
            case "android" -> 24;
            case "com.android.documentsui" -> 25;
            case "com.miui.home" -> 26;
            // the vendor freezer that hookCoreMethods blocks
            case "com.miui.powerkeeper" -> 27;
            // HookInstaller's default branch
            case "com.android.systemui" -> 0;
            default -> -1;
        };
        if (type != -1) {
            // Hooks go into the loaded package's class loader, not the module's own.
            new HookInstaller(type).applyHooks(lpparam.classLoader);
        }
    }
}
