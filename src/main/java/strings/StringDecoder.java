/*
 * Static helpers for the app: a bytes-to-text conversion, view and file utilities, and lookups
 * that turn the global settings into typed choices. The settings helpers read
 * GlobalVars.globalSettings and GlobalVars.appSettings on each call, so they reflect whatever
 * those hold at that moment. The per-app checks build a key with AppUtils.appendIndex and test
 * membership in one ApplicationSettings set. The enum lookups map an out-of-range stored index to
 * a fallback constant instead of throwing.
 */
package strings;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.applist.DeviceMode;
import app.config.Mode;
import app.config.ReleaseChannel;
import app.hook.support.AppUtils;
import app.hook2.AppListHook;
import app.state.ResultStatus;
import modes.FreezerType;
import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

/**
 * The tree's string helper. {@code decode} returns the data bytes as text; it applies no key.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    // ---- general helpers ----

    public static int dpToPx(Context context, float dp) {
        // applyDimension scales dp by the display density and the cast truncates toward zero: at
        // density 2.75, 10dp is 27.5 and becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static OutputStream openOutputStream(String path) throws FileNotFoundException {
        return new FileOutputStream(path);
    }

    // ---- settings, mode and state helpers ----

    // The system_server app list hook (HookInstaller type 24); it holds the AMS context
    public static AppListHook appListHook;

    public static boolean isReady() {
        AppListHook hook = appListHook;
        // Both the hook and its context source are checked because either can still be null.
        return hook != null && hook.contextSource != null;
    }

    public static ReleaseChannel getReleaseChannel() {
        GlobalSettings settings = GlobalVars.globalSettings;
        ReleaseChannel[] channels = ReleaseChannel.values();
        // A stored index outside the enum, such as -1 or one equal to the number of constants,
        // falls back to AUTO.
        if (settings.binderMode < 0 || settings.binderMode >= channels.length) return ReleaseChannel.AUTO;
        ReleaseChannel channel = channels[settings.binderMode];
        // Without pro mode the full modes act as their only-system forms, as the settings page shows them
        if (!settings.proMode) {
            // Constants without a case here pass through unchanged.
            switch (channel) {
                case NATIVE:
                    return ReleaseChannel.NATIVE_ONLY_SYSTEM;
                case ANDROID:
                    return ReleaseChannel.ANDROID_ONLY_SYSTEM;
                case KERNEL:
                    return ReleaseChannel.KERNEL_ONLY_SYSTEM;
            }
        }
        return channel;
    }

    public static Mode getMode() {
        Mode[] modes = Mode.values();
        int method = GlobalVars.globalSettings.freezeMethod;
        // Same bounds rule as the release channel: a negative or too-large freezeMethod gives
        // AUTO.
        return method < 0 || method >= modes.length ? Mode.AUTO : modes[method];
    }

    public static FreezerType freezerType() {
        GlobalSettings settings = GlobalVars.globalSettings;
        // ALTERNATE needs all three conditions at once: pro mode, the OFFICIAL device mode and
        // freezerMode 1; any other combination gives STANDARD.
        return settings.proMode && GlobalVars.deviceMode == DeviceMode.OFFICIAL && settings.freezerMode == 1
                ? FreezerType.ALTERNATE : FreezerType.STANDARD;
    }

    public static ResultStatus getLocationCheckMode(int userId, String packageName) {
        Integer value = GlobalVars.appSettings.locationCheckApps.get(AppUtils.appendIndex(userId, packageName));
        ResultStatus[] modes = ResultStatus.values();
        // A package with no entry, or with a number outside ResultStatus's range, reads as NONE;
        // otherwise the stored number is the enum index.
        return value == null || value < 0 || value >= modes.length ? ResultStatus.NONE : modes[value];
    }

    // keep network
    public static boolean keepsNetwork(int userId, String packageName) {
        return GlobalVars.appSettings.socketApps.contains(AppUtils.appendIndex(userId, packageName));
    }

    // unfreeze when network data arrives
    public static boolean allowsSocketUnfreeze(int userId, String packageName) {
        return GlobalVars.appSettings.netReceiveApps.contains(AppUtils.appendIndex(userId, packageName));
    }

    public static boolean isBinderExempt(int userId, String packageName) {
        return GlobalVars.appSettings.ignoreBinderApps.contains(AppUtils.appendIndex(userId, packageName));
    }

    public static boolean isExcluded(int userId, String packageName) {
        return GlobalVars.appSettings.whiteApps.contains(AppUtils.appendIndex(userId, packageName));
    }

    public static boolean checksNetwork(int userId, String packageName) {
        return GlobalVars.appSettings.networkCheckApps.contains(AppUtils.appendIndex(userId, packageName));
    }

    /**
     * Looks up a process name rather than a package name, using the same key form.
     */
    public static boolean isWhiteProcess(int userId, String processName) {
        return GlobalVars.appSettings.whiteProcessList.contains(AppUtils.appendIndex(userId, processName));
    }
}
