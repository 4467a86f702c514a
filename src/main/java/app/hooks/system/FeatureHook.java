/*
 * Configures one Xposed method hook into the system process, chosen by an integer variant from 0
 * to 28, on top of HookBase. The constructor stores the variant and the FreezeController, then
 * calls install(). Every overridden getter consults the variant to supply the target class name,
 * method name, parameter types, API-level value, callback object, nesting flag and log text, so
 * all of them must agree on what each variant number means. Many answers also branch on
 * Build.VERSION.SDK_INT because the target signature changes between Android releases. Callbacks
 * are SystemServiceHook or ProcessStateHook objects built with this instance, which gives them
 * access to the controller.
 */
package app.hooks.system;

import app.hook.base.HookBase;
import app.freezer.hook.ProcessStateHook;
import app.hook.FreezeController;
import app.log.LocalizedText;
import strings.StringDecoder;
import app.binder.freeze.HookResults;
import check.LoaderCheck;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioPlaybackConfiguration;
import android.media.AudioRecordingConfiguration;
import android.os.Build;
import android.os.Bundle;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import nep.timeline.freezer.GlobalVars;

/**
 * One instance hooks exactly one target; the set of variants is fixed by the switch statements
 * below, and adding a variant means adding a matching case to each of them.
 */
public final class FeatureHook extends HookBase {
    /**
     * Public so that the callback objects built in getHook(), which receive this instance, can
     * reach the controller.
     */
    public final FreezeController controller;
    // Selects which system listener this instance hooks.
    public final int variant;

    /**
     * Both fields are assigned before install() runs, so any overridden getter that install()
     * calls sees the chosen variant rather than the default 0 of an unassigned int field.
     */
    public FeatureHook(ClassLoader loader, FreezeController controller, int variant) {
        super(loader);
        this.variant = variant;
        this.controller = controller;
        install();
    }

    @Override
    public final int getSdkVersion() {
        // Returns -1 for 22 of the variants 0–28 and an API-level number for the other seven. For
        // example, variant 16 returns 34, variant 5 returns 30 and variant 28 returns 31. Any
        // value outside 0–28 falls to the default and gets 31.
        switch (this.variant) {
            case 0:
                return -1;
            case 1:
                return -1;
            case 2:
                return -1;
            case 3:
                return -1;
            case 4:
                return -1;
            case 6:
                return -1;
            case 8:
                return -1;
            case 9:
                return -1;
            case 10:
                return -1;
            case 11:
                return -1;
            case 12:
                return -1;
            case 14:
                return -1;
            case 18:
                return -1;
            case 19:
                return -1;
            case 20:
                return -1;
            case 21:
                return -1;
            case 22:
                return -1;
            case 23:
                return -1;
            case 24:
                return -1;
            case 25:
                return -1;
            case 26:
                return -1;
            case 27:
                return -1;
            case 5:
                return 30;
            case 7:
                return 30;
            case 13:
                return 31;
            case 28:
                return 31;
            case 15:
                return 33;
            case 16:
                return 34;
            case 17:
                return 34;
            default:
                return 31;
        }
    }

    @Override
    public final String getClassName() {
        // Several variants pick a different class on different releases by comparing SDK_INT with
        // a threshold. Variants 18–28 hand off to the private helpers at the end of the class, and
        // any value outside 0–28 gets the default name.
        switch (this.variant) {
            case 0:
                return Build.VERSION.SDK_INT > 29 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            case 1:
                return Build.VERSION.SDK_INT > 29 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            case 2:
                return Build.VERSION.SDK_INT > 29 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            case 3:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 4:
                // Three-way choice: SDK 31 and up takes the first name, SDK 29–30 the second, and
                // SDK 28 or lower the third.
                return Build.VERSION.SDK_INT > 30 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : Build.VERSION.SDK_INT > 28 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            case 5:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 6:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 7:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 8:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 9:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 10:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 11:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 12:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 13:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 14:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 15:
                // Only SDK 34 and up take the first name; it pairs with the longer parameter list
                // chosen for variant 15 in getHookParams().
                return Build.VERSION.SDK_INT > 33 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            case 16:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 17:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 18:
                return getProcessBroadcastClassName();
            case 19:
                return getInputMethodHideClassName();
            case 20:
                return getInputMethodShowClassName();
            case 21:
                return getStartActivitiesClassName();
            case 22:
                return getStartActivityClassName();
            case 23:
                return getMilletBinderClassName();
            case 24:
                return getMilletNetClassName();
            case 25:
                return getMilletSignalClassName();
            case 26:
                return getNameSdk30();
            case 27:
                return getNameSdk30Alt();
            case 28:
                return getLocationUnregisterClassName();
            default:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    @Override
    public final XC_MethodHook getHook() {
        // Variants 0–18 map to SystemServiceHook and 19–28 to ProcessStateHook, each with its own
        // mode code. The codes skip numbers, so they are not the variant itself. For example,
        // variant 4 builds SystemServiceHook(8, this) and variant 28 builds ProcessStateHook(this,
        // 12). Values outside 0–28 get ProcessStateHook(this, 13).
        switch (this.variant) {
            case 0:
                return new SystemServiceHook(0, this);
            case 1:
                return new SystemServiceHook(2, this);
            case 2:
                return new SystemServiceHook(3, this);
            case 3:
                return new SystemServiceHook(6, this);
            case 4:
                return new SystemServiceHook(8, this);
            case 5:
                return new SystemServiceHook(9, this);
            case 6:
                return new SystemServiceHook(11, this);
            case 7:
                return new SystemServiceHook(13, this);
            case 8:
                return new SystemServiceHook(15, this);
            case 9:
                return new SystemServiceHook(16, this);
            case 10:
                return new SystemServiceHook(17, this);
            case 11:
                return new SystemServiceHook(18, this);
            case 12:
                return new SystemServiceHook(19, this);
            case 13:
                return new SystemServiceHook(20, this);
            case 14:
                return new SystemServiceHook(24, this);
            case 15:
                return new SystemServiceHook(26, this);
            case 16:
                return new SystemServiceHook(27, this);
            case 17:
                return new SystemServiceHook(28, this);
            case 18:
                return new SystemServiceHook(29, this);
            case 19:
                return new ProcessStateHook(this, 1);
            case 20:
                return new ProcessStateHook(this, 2);
            case 21:
                return new ProcessStateHook(this, 4);
            case 22:
                return new ProcessStateHook(this, 5);
            case 23:
                return new ProcessStateHook(this, 7);
            case 24:
                return new ProcessStateHook(this, 8);
            case 25:
                return new ProcessStateHook(this, 9);
            case 26:
                return new ProcessStateHook(this, 10);
            case 27:
                return new ProcessStateHook(this, 11);
            case 28:
                return new ProcessStateHook(this, 12);
            default:
                return new ProcessStateHook(this, 13);
        }
    }

    @Override
    public final Object[] getHookParams() {
        // Returns the parameter list that identifies the overload to hook. Entries are Class
        // objects or decoded strings; Xposed resolves string entries as class names through the
        // class loader. An empty array selects the no-argument overload.
        switch (this.variant) {
            case 0:
                return new Object[]{Boolean.TYPE};
            case 1:
                return new Object[0];
            case 2:
                return new Object[0];
            case 3:
                return new Object[0];
            case 4:
                // Both branches build the same shape here: one decoded type followed by two
                // booleans, with only the decoded name able to differ by release.
                return Build.VERSION.SDK_INT > 28 ? new Object[]{StringDecoder.decode(new byte[]{}, new byte[]{}), Boolean.TYPE, Boolean.TYPE} : new Object[]{StringDecoder.decode(new byte[]{}, new byte[]{}), Boolean.TYPE, Boolean.TYPE};
            case 5:
                // On SDK 32 and up the target takes no arguments; on SDK 31 or lower it takes four
                // booleans, matching the method-name switch at the same threshold in
                // getMethodName().
                return Build.VERSION.SDK_INT > 31 ? new Object[0] : new Object[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE};
            case 6:
                // SDK 29 and up pass a single List; older releases use the six-argument form
                // ending in int[] and String.
                return Build.VERSION.SDK_INT > 28 ? new Object[]{List.class} : new Object[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, int[].class, String.class};
            case 7:
                return new Object[]{Integer.TYPE, ActivityInfo.class};
            case 8:
                return new Object[0];
            case 9:
                // SDK 31 and up add a fourth argument, so the list has four entries instead of
                // three.
                return Build.VERSION.SDK_INT > 30 ? new Object[]{String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE} : new Object[]{String.class, Integer.TYPE, Integer.TYPE};
            case 10:
                return new Object[]{AudioPlaybackConfiguration.class, Integer.TYPE};
            case 11:
                return Build.VERSION.SDK_INT > 30 ? new Object[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE} : new Object[]{Integer.TYPE, Integer.TYPE, Integer.TYPE};
            case 12:
                return new Object[]{Integer.TYPE, Integer.TYPE};
            case 13:
                return new Object[]{Boolean.TYPE};
            case 14:
                // Picks between two overloads using the inherited getParameterTypes() result. When
                // it reports five entries, the five-type list is used; otherwise the eight-type
                // list, which adds two Strings and a ComponentName.
                return getParameterTypes().length == 5 ? new Object[]{Intent.class, Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE} : new Object[]{Intent.class, Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE, String.class, String.class, ComponentName.class};
            case 15:
                // Three signatures by release: SDK 34 and up use 18 entries, SDK 33 uses 11, and
                // SDK 32 or lower use 9. All three start with decoded type names, then an Intent,
                // an int, a String and a Bundle.
                return Build.VERSION.SDK_INT > 33 ? new Object[]{StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), Intent.class, Integer.TYPE, String.class, Bundle.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class, Long.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE} : Build.VERSION.SDK_INT > 32 ? new Object[]{StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), Intent.class, Integer.TYPE, String.class, Bundle.class, Boolean.TYPE, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE} : new Object[]{StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), Intent.class, Integer.TYPE, String.class, Bundle.class, Boolean.TYPE, Boolean.TYPE, Integer.TYPE};
            case 16:
                return LoaderCheck.test(this.classLoader) ? new Object[]{} : new Object[]{};
            case 17:
                return LoaderCheck.test(this.classLoader) ? new Object[]{} : new Object[]{};
            case 18:
                // Resolves the types at runtime by looking up the target class named by
                // getClassName(). For variant 18 that name comes from
                // getProcessBroadcastClassName(), so the class chosen depends on SDK_INT.
                return HookResults.findMethod(XposedHelpers.findClassIfExists(getClassName(), this.classLoader), getMethodName(), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            case 19:
                // Variants 19 and 20 reuse the inherited getParameterTypes() result unchanged.
                return getParameterTypes();
            case 20:
                return getParameterTypes();
            case 21:
                return getStartActivitiesParamTypes();
            case 22:
                return getStartActivityParamTypes();
            case 23:
                return new Object[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Long.TYPE, Integer.TYPE};
            case 24:
                return new Object[]{Integer.TYPE, Long.TYPE};
            case 25:
                return new Object[]{Integer.TYPE, Integer.TYPE, Long.TYPE};
            case 26:
                // SDK 29 and up hook the no-argument form; older releases add one boolean.
                return Build.VERSION.SDK_INT > 28 ? new Object[0] : new Object[]{Boolean.TYPE};
            case 27:
                return new Object[0];
            case 28:
                return new Object[0];
            default:
                return new Object[0];
        }
    }

    @Override
    public final String getMethodName() {
        // Variants 0, 4, 5, 6 and 21 change the method name by release. Their thresholds are above
        // 29, above 29, above 31, above 28 and above 28 respectively, and they line up with the
        // parameter choices in getHookParams().
        switch (this.variant) {
            case 0:
                return Build.VERSION.SDK_INT > 29 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            case 1:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 2:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 3:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 4:
                return Build.VERSION.SDK_INT > 29 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            case 5:
                return Build.VERSION.SDK_INT > 31 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            case 6:
                return Build.VERSION.SDK_INT > 28 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            case 7:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 8:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 9:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 10:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 11:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 12:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 13:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 14:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 15:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 16:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 17:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 18:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 19:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 20:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 21:
                return Build.VERSION.SDK_INT > 28 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            case 22:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 23:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 24:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 25:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 26:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 27:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case 28:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            default:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    @Override
    public boolean isNested() {
        // Variants 19, 20, 23, 24 and 25 always report nested; every other variant defers to
        // HookBase.
        int i = this.variant;
        if (i == 19 || i == 20 || i == 23 || i == 24 || i == 25) {
            return true;
        }
        return super.isNested();
    }

    /**
     * Builds the parameter list for variant 21 by asking HookResults.findMethod for a method in a
     * class found through this class loader.
     */
    private final Object[] getStartActivitiesParamTypes() {
        // SDK 29 and up need no search: the trailing types int, int, int, String are passed
        // directly to findMethod.
        if (Build.VERSION.SDK_INT > 28) {
            return HookResults.findMethod(XposedHelpers.findClassIfExists(StringDecoder.decode(new byte[]{}, new byte[]{}), this.classLoader), StringDecoder.decode(new byte[]{}, new byte[]{}), Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class);
        }
        // Picks the overload with the most parameters; the result is not used further.
        Method method = null;
        // findClassIfExists returns null for a missing class, so this guard keeps
        // getDeclaredMethods() from being called on null.
        if (XposedHelpers.findClassIfExists(StringDecoder.decode(new byte[]{}, new byte[]{}), this.classLoader) != null)
        for (Method candidate : XposedHelpers.findClassIfExists(StringDecoder.decode(new byte[]{}, new byte[]{}), this.classLoader).getDeclaredMethods()) {
            // The strict less-than keeps the first overload seen when two have the same parameter
            // count, and a later overload replaces it only if it is strictly longer.
            if (candidate.getName().equals(StringDecoder.decode(new byte[]{}, new byte[]{})) && (method == null || method.getParameterTypes().length < candidate.getParameterTypes().length)) {
                method = candidate;
            }
        }
        // Tries the first class; when it exists, the lookup uses a decoded type, an int, a String
        // and Intent[]. When it is missing, the lookup falls back to a second class with int, int,
        // int, String.
        return XposedHelpers.findClassIfExists(StringDecoder.decode(new byte[]{}, new byte[]{}), this.classLoader) != null ? HookResults.findMethod(XposedHelpers.findClassIfExists(StringDecoder.decode(new byte[]{}, new byte[]{}), this.classLoader), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), Integer.TYPE, String.class, Intent[].class) : HookResults.findMethod(XposedHelpers.findClassIfExists(StringDecoder.decode(new byte[]{}, new byte[]{}), this.classLoader), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class);
    }

    /**
     * Used for variant 22; the class searched depends on whether SDK_INT is above 28, while the
     * method name and the types int, int, int, String stay the same.
     */
    private final Object[] getStartActivityParamTypes() {
        return HookResults.findMethod(XposedHelpers.findClassIfExists(Build.VERSION.SDK_INT > 28 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}), this.classLoader), StringDecoder.decode(new byte[]{}, new byte[]{}), Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class);
    }

    @Override
    public void logResult() {
        // Each of variants 23, 24 and 25 sets its own GlobalVars flag to true before the normal
        // logging. Nothing here resets the flags, so once set they stay true. Every other variant
        // only calls super.logResult().
        switch (this.variant) {
            case 23:
                if (!GlobalVars.milletBinderReport) {
                    GlobalVars.milletBinderReport = true;
                }
                super.logResult();
                return;
            case 24:
                if (!GlobalVars.milletNetReport) {
                    GlobalVars.milletNetReport = true;
                }
                super.logResult();
                return;
            case 25:
                if (!GlobalVars.milletSignalReport) {
                    GlobalVars.milletSignalReport = true;
                }
                super.logResult();
                return;
            default:
                super.logResult();
                return;
        }
    }

    @Override
    public final String getLogMessage() {
        // Maps each variant to its localized log line. Variants 27 and 28 share the unregister
        // text, and the default shares the register text used by 26, so these log lines do not
        // tell those variants apart.
        switch (this.variant) {
            case 0:
                return LocalizedText.LISTEN_SURFACE_STATE.getLocalizedText();
            case 1:
                return LocalizedText.LISTEN_ACCESSIBILITY_SERVICE_ADD.getLocalizedText();
            case 2:
                return LocalizedText.LISTEN_ACCESSIBILITY_SERVICE_REMOVE.getLocalizedText();
            case 3:
                return LocalizedText.LISTEN_APP_STATE_CHANGE.getLocalizedText();
            case 4:
                return LocalizedText.LISTEN_ACTIVITY_START.getLocalizedText();
            case 5:
                return LocalizedText.LISTEN_PENDING_ACTIVITY.getLocalizedText();
            case 6:
                return LocalizedText.LISTEN_APP_RECORDING.getLocalizedText();
            case 7:
                return LocalizedText.LISTEN_TOP_ACTIVITY.getLocalizedText();
            case 8:
                return LocalizedText.LISTEN_VPN_STATE.getLocalizedText();
            case 9:
                return LocalizedText.LISTEN_APP_BACKUP_BIND.getLocalizedText();
            case 10:
                return LocalizedText.LISTEN_PLAYER_BAN.getLocalizedText();
            case 11:
                return LocalizedText.LISTEN_PLAYER_EVENT.getLocalizedText();
            case 12:
                return LocalizedText.LISTEN_PLAYER_RELEASE.getLocalizedText();
            case 13:
                return LocalizedText.LISTEN_APP_BACKUP.getLocalizedText();
            case 14:
                return LocalizedText.LISTEN_BROADCAST_CHECK.getLocalizedText();
            case 15:
                return LocalizedText.LISTEN_BROADCAST_RECEIVE.getLocalizedText();
            case 16:
                return LocalizedText.MODIFY_SKIP_BROADCAST.getLocalizedText();
            case 17:
                return LocalizedText.LISTEN_SKIP_BROADCAST.getLocalizedText();
            case 18:
                return LocalizedText.LISTEN_PROCESS_BROADCAST.getLocalizedText();
            case 19:
                return LocalizedText.LISTEN_INPUTMETHOD_HIDE.getLocalizedText();
            case 20:
                return LocalizedText.LISTEN_INPUTMETHOD_SHOW.getLocalizedText();
            case 21:
                return LocalizedText.LISTEN_START_ACTIVITIES.getLocalizedText();
            case 22:
                return LocalizedText.LISTEN_START_ACTIVITY.getLocalizedText();
            case 23:
                return LocalizedText.LISTEN_MILLET_REPORT_BINDER_TRANSACTION.getLocalizedText();
            case 24:
                return LocalizedText.LISTEN_MILLET_REPORT_NET.getLocalizedText();
            case 25:
                return LocalizedText.LISTEN_MILLET_REPORT_SIGNAL.getLocalizedText();
            case 26:
                return LocalizedText.LISTEN_LOCATION_SERVICE_REGISTER.getLocalizedText();
            case 27:
                return LocalizedText.LISTEN_LOCATION_SERVICE_UNREGISTER.getLocalizedText();
            case 28:
                return LocalizedText.LISTEN_LOCATION_SERVICE_UNREGISTER.getLocalizedText();
            default:
                return LocalizedText.LISTEN_LOCATION_SERVICE_REGISTER.getLocalizedText();
        }
    }

    // Keeps only the AudioRecordingConfiguration entries of a list.
    public static ArrayList filterRecordingConfigs(FeatureHook featureHook, Object configs) {
        // Throws NullPointerException when featureHook is null; the instance is otherwise unused
        // because the method is static.
        featureHook.getClass();
        // A fresh list is returned on every call, and the input list is never modified.
        ArrayList recordings = new ArrayList();
        // A null or non-List argument fails this instanceof check and yields an empty list. For
        // example, [recordingConfig, "x", null] yields [recordingConfig], because only
        // AudioRecordingConfiguration elements pass the inner check and null never does.
        if (configs instanceof List) {
            for (Object config : (List) configs) {
                if (config instanceof AudioRecordingConfiguration) {
                    recordings.add(config);
                }
            }
        }
        return recordings;
    }

    private final String getInputMethodHideClassName() {
        // SDK 29 and up use the first class name; SDK 28 and below use the second.
        if (Build.VERSION.SDK_INT > 28) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private final String getProcessBroadcastClassName() {
        // Only SDK 34 and up take the first class name; this feeds the runtime lookup for variant
        // 18 in getHookParams().
        if (Build.VERSION.SDK_INT > 33) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private final String getInputMethodShowClassName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private final String getStartActivitiesClassName() {
        // Uses the same threshold above 28 as getStartActivitiesParamTypes(), so the class name
        // and the parameter lookup switch on the same release.
        if (Build.VERSION.SDK_INT > 28) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private final String getStartActivityClassName() {
        // The threshold here matches getStartActivityParamTypes(), which searches a class chosen
        // by the same comparison.
        if (Build.VERSION.SDK_INT > 28) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private final String getMilletBinderClassName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private final String getMilletNetClassName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private final String getMilletSignalClassName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private final String getNameSdk30() {
        // Exact equality, not a threshold: only SDK 30 takes the first name, while both 29 and 31
        // take the second.
        if (Build.VERSION.SDK_INT == 30) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private final String getNameSdk30Alt() {
        // Same exact-30 rule as getNameSdk30(); this helper serves variant 27, and the other
        // serves variant 26.
        if (Build.VERSION.SDK_INT == 30) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private final String getLocationUnregisterClassName() {
        // Used by variant 28, whose getSdkVersion() value is 31 and whose parameter list is empty.
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
