package nep.timeline.freezer;

import app.applist.DeviceMode;
import app.applist.FreezeMode;

import nep.timeline.freezer.core.configs.settings.ApplicationSettings;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

/**
 * Static state, one copy per process that loads this class, with no synchronization on any field.
 */
public final class GlobalVars {
    // Set by HookInstaller (type 23) through reflection in the module's own app
    public static boolean isModuleActive;
    public static int XposedVersion;

    // Filled by SettingsLoader (system side) and SettingsStore (app side)
    public static GlobalSettings globalSettings = new GlobalSettings();
    public static ApplicationSettings appSettings = new ApplicationSettings();

    // The build variant
    public static DeviceMode deviceMode = DeviceMode.INTERNAL;

    // The freezer layout FrozenPathFinder found
    public static FreezeMode freezeMode = FreezeMode.NONE;

    /**
     * Stays null until something assigns it.
     */
    public static ClassLoader classLoader;

    // Seconds since the epoch when system_server was hooked; -1 until then
    public static long bootTime = -1;
    public static boolean bootCompleted;

    public static String hardwareId;
    public static boolean verified;
    public static String identity;

    public static boolean initialized;

    public static boolean primaryReady;
    public static boolean secondaryReady;
    public static boolean binderReady;
    public static boolean stateReady;

    /**
     * Every flag from here down starts false and changes only when other code sets it.
     */
    public static boolean hansUnfreezeHooked;
    public static boolean kernelUnfreezeHooked;
    public static boolean hansListenerHooked;
    public static boolean milletBinderReport;
    public static boolean milletNetReport;
    public static boolean milletSignalReport;
    public static boolean hookedSamsungBinderReport;
    public static boolean hookedSamsungNetReport;
    public static boolean hookedSamsungSignalReport;

    public static boolean hansSocketReceived;
    public static boolean hansSignalReceived;
    public static boolean reportSignalReceived;
    public static boolean socketDataReceived;
    public static boolean kernelSignalReceived;

    public static boolean signalReportDisabled;
    public static boolean socketReportDisabled;
    public static boolean freezerDisabled;
    public static boolean freezerSuspended;
    public static boolean binderSyncEnabled;
    public static boolean binderReceiverActive;
    public static boolean binderHookActive;

    // Official builds skip the HWID verification (SystemServiceHook); the others work once it passed
    public static boolean isEnabled() {
        return deviceMode == DeviceMode.OFFICIAL || verified;
    }
}
