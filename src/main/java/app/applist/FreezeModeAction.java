package app.applist;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.R;
import nep.timeline.freezer.SettingActivity;

import strings.StringDecoder;
import app.config.SettingsLoader;
import app.helper.StringBuilderHelper;
import app.hook3.ValueProvider;
import app.result.Unit;
import app.runtime.Action;

public final class FreezeModeAction extends Action implements ValueProvider {
    public final int option;
    public final SettingActivity activity;

    public FreezeModeAction(SettingActivity settingActivity, int n) {
        this.option = n;
        this.activity = settingActivity;
    }

    @Override
    public final Object getValue() {
        String string;
        SettingActivity settingActivity = this.activity;
        switch (this.option) {
            default: {
                GlobalVars.settings.binderMode = 6;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_request_re_kernel);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 22: {
                GlobalVars.settings.binderMode = 5;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 21: {
                GlobalVars.settings.binderMode = 4;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 20: {
                GlobalVars.settings.binderMode = 3;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_request_re_kernel);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 19: {
                GlobalVars.settings.binderMode = 2;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 18: {
                GlobalVars.settings.binderMode = 1;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 17: {
                GlobalVars.settings.binderMode = 0;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 16: {
                // More than five taps, each within two seconds of the last, unlock pro mode.
                if (GlobalVars.settings.proMode) return Unit.ONE;
                long l = System.currentTimeMillis();
                if ((l - settingActivity.lastClickTime) / (long)1000 > 2L) {
                    settingActivity.clickCount = 0;
                }
                int count = ++settingActivity.clickCount;
                settingActivity.lastClickTime = l;
                if (count <= 5) return Unit.ONE;
                settingActivity.clickCount = 0;
                SettingActivity.postToHandler(settingActivity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                GlobalVars.settings.proMode = true;
                SettingsLoader.reload();
                return Unit.ONE;
            }
            case 15: {
                settingActivity.openUri(StringDecoder.decode(new byte[]{}, new byte[]{}));
                return Unit.ONE;
            }
            case 14: {
                settingActivity.openUri(StringDecoder.decode(new byte[]{}, new byte[]{}));
                return Unit.ONE;
            }
            case 13: {
                settingActivity.openUri(StringDecoder.decode(new byte[]{}, new byte[]{}));
                return Unit.ONE;
            }
            case 12: {
                GlobalVars.settings.freezerMode = 1;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 11: {
                GlobalVars.settings.freezerMode = 0;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 10: {
                GlobalVars.settings.preferV2Mode = 1;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 9: {
                GlobalVars.settings.preferV2Mode = 0;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 8: {
                GlobalVars.settings.batteryOptControlMode = 2;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 7: {
                GlobalVars.settings.batteryOptControlMode = 1;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 6: {
                GlobalVars.settings.batteryOptControlMode = 0;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 5: {
                GlobalVars.settings.freezeMethod = 5;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 4: {
                GlobalVars.settings.freezeMethod = 4;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 3: {
                GlobalVars.settings.freezeMethod = 3;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 2: {
                GlobalVars.settings.freezeMethod = 2;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 1: {
                GlobalVars.settings.freezeMethod = 1;
                SettingsLoader.reload();
                string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
                return Unit.ONE;
            }
            case 0: 
        }
        GlobalVars.settings.freezeMethod = 0;
        SettingsLoader.reload();
        string = settingActivity.getResources().getString(R.string.config_set_after_reboot);
        StringBuilderHelper.showToast(new byte[]{}, new byte[]{}, string, settingActivity, string);
        return Unit.ONE;
    }
}
