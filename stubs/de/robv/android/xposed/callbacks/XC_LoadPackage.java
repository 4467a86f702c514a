// Stand-in for the Xposed framework API (de.robv.android.xposed, not served by any registry):
// what the framework hands to IXposedHookLoadPackage.handleLoadPackage.
package de.robv.android.xposed.callbacks;

public final class XC_LoadPackage {
    private XC_LoadPackage() {
    }

    /**
     * Xposed's version also carries processName, appInfo and isFirstApplication.
     */
    public static final class LoadPackageParam {
        /** The package being loaded ("android" for system_server). */
        public String packageName;
        /** The class loader of that package. */
        public ClassLoader classLoader;
    }
}
