/*
 * Selects one of several system hooks from a single variant number. Each override switches on the
 * variant to choose the target class, method name, parameter types, minimum SDK value, hook object
 * and log text. The one-argument constructor uses variant 5 with an empty HashMap as its state.
 * The other constructor takes an AppListHook and a caller-chosen variant. Every override sends
 * values outside 0 to 4 to the same branch as 5, so an unknown variant behaves exactly like
 * variant 5.
 */
package hooks.version;

import android.os.Build;

import de.robv.android.xposed.XC_MethodHook;

import java.util.HashMap;

import app.hook2.AppListHook;

import app.hook.base.HookBase;

import app.hooks.system.SystemServiceHook;

import app.hook7.SpecMethodHook;

import app.freezer.hook.ProcessStateHook;

import app.log.LocalizedText;

import strings.StringDecoder;

public final class VersionHook extends HookBase {

    public final int variant;

    /**
     * Typed as Object because it holds either the default HashMap or the AppListHook passed in,
     * depending on which constructor ran.
     */
    public final Object state;

    public VersionHook(final ClassLoader classLoader) {
        super(classLoader);
        this.variant = 5;
        this.state = new HashMap<>();
        install();
    }

    public VersionHook(final ClassLoader classLoader, final AppListHook state, final int variant) {
        super(classLoader);
        this.variant = variant;
        this.state = state;
        install();
    }

    @Override public final int getSdkVersion() {

        // Variant 2 gives 29, variant 5 and unknown values give 30, and variants 0, 1, 3 and 4
        // give -1.
        switch (variant) {
            case 1:
            case 4:
                return -1;
            default:
                return 30;
            case 2:
                return 29;
            case 3:
                return -1;
            case 0:
                return -1;
        }
    }

    @Override
    public final String getClassName() {

        switch (variant) {
            case 1: {

                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            case 2: {

                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            case 3: {

                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            case 4: {

                // Above 33 means SDK 34 or later, which selects the first name for variant 4.
                if (Build.VERSION.SDK_INT > 33) {
                    return StringDecoder.decode(new byte[]{}, new byte[]{});
                } else {

                    return StringDecoder.decode(new byte[]{}, new byte[]{});
                }
            }
            case 5:
            default: {

                // For variant 5 and unknown values, SDK 29 and later take the first name, and SDK
                // 28 and earlier take the second.
                if (Build.VERSION.SDK_INT > 28) {

                    return StringDecoder.decode(new byte[]{}, new byte[]{});
                } else {

                    return StringDecoder.decode(new byte[]{}, new byte[]{});
                }
            }
            case 0: {

                // This test runs the other way: SDK 30 and earlier take the first name, and SDK 31
                // and later take the second.
                if (Build.VERSION.SDK_INT < 31) {
                    return StringDecoder.decode(new byte[]{}, new byte[]{});
                } else {
                    return StringDecoder.decode(new byte[]{}, new byte[]{});
                }
            }
        }
    }

    @Override
    public final XC_MethodHook getHook() {
        // Variants 0, 1 and 2 use SystemServiceHook with selectors 4, 7 and 12; variants 3 and 4
        // use ProcessStateHook with 0 and 23; variant 5 and unknown values use SpecMethodHook with
        // 0.
        switch (variant) {

            case 5:
            default: {

                return new SpecMethodHook(this, 0);
            }
            case 1: {

                return new SystemServiceHook(7, this);
            }
            case 4: {

                return new ProcessStateHook(this, 23);
            }
            case 2: {

                return new SystemServiceHook(12, this);
            }
            case 3: {
                return new ProcessStateHook(this, 0);
            }
            case 0: {

                return new SystemServiceHook(4, this);
            }
        }
    }

    @Override
    public final Object[] getHookParams() {
        switch (variant) {
            case 2: {

                // Only variant 2 hooks a method that takes a single boolean parameter.
                return new Object[] {boolean.class};
            }
            case 3:
            case 4:
            case 1: {

                return new Object[]{};
            }

            case 5:
            default:
            case 0: {
                // Variants 0 and 5, and any unknown value, hook a method that takes one int
                // parameter.
                return new Object[]{int.class};
            }

        }
    }

    @Override
    public final String getMethodName() {

        // Only two method names exist: one shared by variants 0 and 5 and unknown values, and one
        // shared by variants 1 to 4.
        switch (variant) {
            case 0:
            case 5:
            default: {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            case 1:
            case 2:
            case 3:
            case 4: {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        }
    }

    @Override
    public final String getLogMessage() {
        switch (variant) {
            case 0: {
                return LocalizedText.GET_ALARM_MANAGER_SERVICE.getLocalizedText();
            }
            case 1: {
                return LocalizedText.GET_ANDROID_ACTIVITY_SERVICE.getLocalizedText();
            }
            case 2: {
                return LocalizedText.LISTEN_SCREEN_LOCKED.getLocalizedText();
            }
            case 3: {
                return LocalizedText.GET_DEVICE_IDLE_CONTROLLER.getLocalizedText();
            }
            case 4: {
                return LocalizedText.GET_NETWORK_MANAGER_SERVICE.getLocalizedText();
            }
            // This branch also covers variant 5, which has no case of its own.
            default: {
                return LocalizedText.BLOCK_TASK_LOAD.getLocalizedText();
            }
        }
    }
}
