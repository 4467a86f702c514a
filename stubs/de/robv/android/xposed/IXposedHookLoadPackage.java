// Stand-in for the Xposed framework API (de.robv.android.xposed, not served by any registry):
// the entry point that the framework calls for each package it loads.
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {
    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}
