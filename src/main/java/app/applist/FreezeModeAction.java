/*
 * Maps an integer option from the settings screen to one change of the shared
 * GlobalVars.globalSettings, a URI to open, or a hidden tap counter. Each settings case writes one
 * field, calls SettingsLoader.reload(), then looks up a localized notice and passes it with the
 * activity to StringBuilderHelper.storeAndDispatch. getValue() returns Unit.INSTANCE on every
 * path, so callers depend only on its side effects. Options 0 to 5 set freezeMethod, 6 to 8 set
 * batteryOptControlMode, 9 and 10 set preferV2Mode, 11 and 12 set freezerMode, and 13 to 15 open a
 * URI. Option 16 counts taps toward pro mode, and 17 to 22 and every unlisted value set
 * binderMode.
 */
package app.applist;

import android.text.format.DateUtils;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.R;
import nep.timeline.freezer.SettingActivity;

import strings.StringDecoder;
import app.config.SettingsLoader;
import app.fragment.StringBuilderHelper;
import app.hook3.ValueProvider;
import kotlin.Unit;
import runtime.Action;

public final class FreezeModeAction extends Action implements ValueProvider {
    /**
     * This value is fixed at construction, so one instance always performs the same action each
     * time getValue() is called.
     */
    public final int option;
    public final SettingActivity activity;

    public FreezeModeAction(SettingActivity activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final Object getValue() {
        // Every settings case keeps the same order: write the field, reload the settings, then
        // fetch and dispatch the notice.
        String message;
        SettingActivity activity = this.activity;
        switch (this.option) {
            // Any option not listed below lands here, including negative values and values above
            // 22. It continues the binderMode sequence with 6 and shows the re-kernel notice
            // instead of the after-reboot one.
            default: {
                GlobalVars.globalSettings.binderMode = 6;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_request_re_kernel);
                // The same notice string is passed in two argument positions, alongside two empty
                // byte arrays.
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            // Options 17 to 22 set binderMode to the option minus 17. For example, 22 gives 5 and
            // 17 gives 0.
            case 22: {
                GlobalVars.globalSettings.binderMode = 5;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            case 21: {
                GlobalVars.globalSettings.binderMode = 4;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            // Like the default case, binderMode 3 shows the re-kernel notice rather than the
            // after-reboot notice.
            case 20: {
                GlobalVars.globalSettings.binderMode = 3;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_request_re_kernel);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            case 19: {
                GlobalVars.globalSettings.binderMode = 2;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            case 18: {
                GlobalVars.globalSettings.binderMode = 1;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            case 17: {
                GlobalVars.globalSettings.binderMode = 0;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            case 16: {
                // More than five taps, each within two seconds of the last, unlock pro mode.
                if (GlobalVars.globalSettings.proMode) return Unit.INSTANCE;
                long now = System.currentTimeMillis();
                // The gap is cut down to whole seconds before the comparison. A gap of 2999 ms
                // gives 2 and keeps counting, while 3000 ms gives 3 and resets the count, so taps
                // less than three seconds apart continue the streak.
                if ((now - activity.lastClickTime) / DateUtils.SECOND_IN_MILLIS > 2L) {
                    activity.clickCount = 0;
                }
                // The counter and timestamp live on the activity, not on this object, so the
                // streak carries across separate FreezeModeAction instances built for the same
                // activity.
                int count = ++activity.clickCount;
                activity.lastClickTime = now;
                // Taps one to five return here. The sixth tap in a streak resets the counter to 0,
                // posts a message, sets proMode and reloads the settings.
                if (count <= 5) return Unit.INSTANCE;
                activity.clickCount = 0;
                SettingActivity.postToHandler(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                GlobalVars.globalSettings.proMode = true;
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            // Options 13, 14 and 15 only open a URI through the activity and change no settings.
            case 15: {
                activity.openUri(StringDecoder.decode(new byte[]{}, new byte[]{}));
                return Unit.INSTANCE;
            }
            case 14: {
                activity.openUri(StringDecoder.decode(new byte[]{}, new byte[]{}));
                return Unit.INSTANCE;
            }
            case 13: {
                activity.openUri(StringDecoder.decode(new byte[]{}, new byte[]{}));
                return Unit.INSTANCE;
            }
            case 12: {
                // Options 11 and 12 set freezerMode to the option minus 11.
                GlobalVars.globalSettings.freezerMode = 1;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            case 11: {
                GlobalVars.globalSettings.freezerMode = 0;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            case 10: {
                // Options 9 and 10 set preferV2Mode to the option minus 9.
                GlobalVars.globalSettings.preferV2Mode = 1;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            case 9: {
                GlobalVars.globalSettings.preferV2Mode = 0;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            case 8: {
                // Options 6 to 8 set batteryOptControlMode to the option minus 6; for example, 8
                // gives 2.
                GlobalVars.globalSettings.batteryOptControlMode = 2;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            case 7: {
                GlobalVars.globalSettings.batteryOptControlMode = 1;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            case 6: {
                GlobalVars.globalSettings.batteryOptControlMode = 0;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            case 5: {
                // For options 1 to 5, freezeMethod is set equal to the option itself.
                GlobalVars.globalSettings.freezeMethod = 5;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            case 4: {
                GlobalVars.globalSettings.freezeMethod = 4;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            case 3: {
                GlobalVars.globalSettings.freezeMethod = 3;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            case 2: {
                GlobalVars.globalSettings.freezeMethod = 2;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            case 1: {
                GlobalVars.globalSettings.freezeMethod = 1;
                SettingsLoader.reload();
                message = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
                return Unit.INSTANCE;
            }
            // Case 0 has no body and falls out of the switch into the shared code below, which
            // sets freezeMethod 0. Every other case returns before reaching that code.
            case 0: 
        }
        GlobalVars.globalSettings.freezeMethod = 0;
        SettingsLoader.reload();
        message = activity.getResources().getString(R.string.config_set_after_reboot);
        StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
        return Unit.INSTANCE;
    }
}
