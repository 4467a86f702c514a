package app.applist;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.ExecutorService;

import app.binder.freeze.HookResults;
import app.binding.PageBuilder;
import app.binding.PageHost;
import app.config.SettingsLoader;
import app.freezer.AppOpsChecker;
import app.hook3.Transformer;
import app.log.LogPrintMode;
import app.result.OooO0Oo_2;
import app.service.FileService;
import app.service.HWIDService;
import nep.timeline.freezer.binders.FileInterface;
import nep.timeline.freezer.binders.HWIDInterface;
import app.ui.popup.ActionOption;
import app.ui.popup.MenuBuilder;
import app.ui.popup.OptionItem;
import app.ui.popup.SwitchOption;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.R;
import nep.timeline.freezer.SettingActivity;

import common.BinderModeHandler;
import kotlin.text.StringsKt;
import executor.ExecutorHolder;
import runtime.Action;
import runtime.Assert;
import app.config.Mode;
import root.RootChecker;
import app.fragment.StringBuilderHelper;
import strings.StringDecoder;
import androidx.appcompat.content.res.AppCompatResources;

public final class SettingHandler extends Action implements Transformer {
    public final SettingActivity activity;
    public final int type;


    public SettingHandler(SettingActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
    private Object applySuExecute(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        ExecutorService service = ExecutorHolder.executor;
				boolean rooted = RootChecker.getInstance().isRootAvailable();
        SettingActivity activity = this.activity;
				if (!rooted) {
					GlobalVars.globalSettings.suExecute = false;
					SettingsLoader.reload();
					String string = activity.getResources().getString(R.string.not_root);
					StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, string, activity, string);
				}
				else {
					GlobalVars.globalSettings.suExecute = booleanValue;
					SettingsLoader.reload();
					String string = activity.getResources().getString(R.string.config_set_after_reboot);
					StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, string, activity, string);
				}
				return OooO0Oo_2.OooO0OO;
    }

    @Override
    public final Object apply(Object obj) {
        boolean booleanValue;
        SettingActivity activity = this.activity;
        switch (this.type) {
            case 0:
                booleanValue = ((Boolean) obj).booleanValue();
                GlobalVars.globalSettings.rotationUnfreeze = booleanValue;
                SettingsLoader.reload();
                String string = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, string, activity, string);
                return OooO0Oo_2.OooO0OO;
            case 1:
                MenuBuilder optionsOrdered = (MenuBuilder) obj;
                Assert.checkNotNullParameter(optionsOrdered, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String string2 = activity.getResources().getString(R.string.get_provider_process_mode_ignore);
                Assert.checkNotNullExpressionValue(string2, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered, string2, ModeOption.PROVIDER_IGNORE);
                String string3 = activity.getResources().getString(R.string.get_provider_process_mode_block);
                Assert.checkNotNullExpressionValue(string3, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered, string3, ModeOption.PROVIDER_BLOCK);
                String string4 = activity.getResources().getString(R.string.get_provider_process_mode_unfreeze);
                Assert.checkNotNullExpressionValue(string4, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered, string4, ModeOption.PROVIDER_UNFREEZE);
                String string5 = activity.getResources().getString(R.string.get_provider_process_mode_only_block_documents);
                Assert.checkNotNullExpressionValue(string5, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered, string5, ModeOption.PROVIDER_ONLY_BLOCK_DOCUMENTS);
                String string6 = activity.getResources().getString(R.string.get_provider_process_mode_only_unfreeze_documents);
                Assert.checkNotNullExpressionValue(string6, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered, string6, ModeOption.PROVIDER_ONLY_UNFREEZE_DOCUMENTS);
                String string7 = activity.getResources().getString(R.string.get_provider_process_mode_restrict_unfreeze);
                Assert.checkNotNullExpressionValue(string7, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered, string7, ModeOption.PROVIDER_RESTRICT_UNFREEZE);
                return OooO0Oo_2.OooO0OO;
            case 2:
                booleanValue = ((Boolean) obj).booleanValue();
                GlobalVars.globalSettings.increaseThawingFrequency = booleanValue;
                SettingsLoader.reload();
                String string8 = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, string8, activity, string8);
                return OooO0Oo_2.OooO0OO;
            case 3:
                MenuBuilder optionsOrdered2 = (MenuBuilder) obj;
                Assert.checkNotNullParameter(optionsOrdered2, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String string9 = activity.getResources().getString(R.string.battery_opt_disable);
                Assert.checkNotNullExpressionValue(string9, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered2, string9, new FreezeModeAction(this.activity, 6));
                String string10 = activity.getResources().getString(R.string.battery_opt_full);
                Assert.checkNotNullExpressionValue(string10, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered2, string10, new FreezeModeAction(this.activity, 7));
                String string11 = activity.getResources().getString(R.string.battery_opt_all_whitelist);
                Assert.checkNotNullExpressionValue(string11, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered2, string11, new FreezeModeAction(this.activity, 8));
                return OooO0Oo_2.OooO0OO;
            case 4:
                MenuBuilder optionsOrdered3 = (MenuBuilder) obj;
                Assert.checkNotNullParameter(optionsOrdered3, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String string12 = activity.getResources().getString(R.string.auto);
                Assert.checkNotNullExpressionValue(string12, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered3, string12, new FreezeModeAction(this.activity, 0));
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    String string13 = StringDecoder.decode(new byte[]{}, new byte[]{});
                    MenuBuilder.addOption(optionsOrdered3, string13, new FreezeModeAction(this.activity, 1));
                }
                String string14 = StringDecoder.decode(new byte[]{}, new byte[]{});
                MenuBuilder.addOption(optionsOrdered3, string14, new FreezeModeAction(this.activity, 2));
                String string15 = StringDecoder.decode(new byte[]{}, new byte[]{});
                MenuBuilder.addOption(optionsOrdered3, string15, new FreezeModeAction(this.activity, 3));
                String string16 = StringDecoder.decode(new byte[]{}, new byte[]{});
                MenuBuilder.addOption(optionsOrdered3, string16, new FreezeModeAction(this.activity, 4));
                String string17 = StringDecoder.decode(new byte[]{}, new byte[]{});
                MenuBuilder.addOption(optionsOrdered3, string17, new FreezeModeAction(this.activity, 5));
                return OooO0Oo_2.OooO0OO;
            case 5:
                MenuBuilder optionsOrdered4 = (MenuBuilder) obj;
                Assert.checkNotNullParameter(optionsOrdered4, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String string18 = activity.getResources().getString(R.string.compact_disable);
                Assert.checkNotNullExpressionValue(string18, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered4, string18, ModeOption.COMPACT_DISABLE);
                String string19 = activity.getResources().getString(R.string.compact_anon);
                Assert.checkNotNullExpressionValue(string19, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered4, string19, ModeOption.COMPACT_ANON);
                String string20 = activity.getResources().getString(R.string.compact_file);
                Assert.checkNotNullExpressionValue(string20, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered4, string20, ModeOption.COMPACT_FILE);
                String string21 = activity.getResources().getString(R.string.compact_full);
                Assert.checkNotNullExpressionValue(string21, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered4, string21, ModeOption.COMPACT_FULL);
                return OooO0Oo_2.OooO0OO;
            case 6:
                booleanValue = ((Boolean) obj).booleanValue();
                GlobalVars.globalSettings.computeOOM = booleanValue;
                SettingsLoader.reload();
                String string22 = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, string22, activity, string22);
                return OooO0Oo_2.OooO0OO;
            case 7:
                booleanValue = ((Boolean) obj).booleanValue();
                GlobalVars.globalSettings.disableDontKill = booleanValue;
                SettingsLoader.reload();
                String string23 = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, string23, activity, string23);
                return OooO0Oo_2.OooO0OO;
            case 8:
                booleanValue = ((Boolean) obj).booleanValue();
                GlobalVars.globalSettings.useFreezerMemoryManagement = booleanValue;
                SettingsLoader.reload();
                String string24 = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, string24, activity, string24);
                return OooO0Oo_2.OooO0OO;
            case 9:
                MenuBuilder optionsOrdered5 = (MenuBuilder) obj;
                Assert.checkNotNullParameter(optionsOrdered5, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String string25 = activity.getResources().getString(R.string.log_file);
                Assert.checkNotNullExpressionValue(string25, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered5, string25, ModeOption.LOG_FILE);
                String string26 = activity.getResources().getString(R.string.log_xposed);
                Assert.checkNotNullExpressionValue(string26, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered5, string26, ModeOption.LOG_XPOSED);
                String string27 = activity.getResources().getString(R.string.log_close);
                Assert.checkNotNullExpressionValue(string27, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered5, string27, ModeOption.LOG_CLOSE);
                return OooO0Oo_2.OooO0OO;
            case 10:
                MenuBuilder optionsOrdered6 = (MenuBuilder) obj;
                Assert.checkNotNullParameter(optionsOrdered6, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String string28 = activity.getResources().getString(R.string.log_info);
                Assert.checkNotNullExpressionValue(string28, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered6, string28, ModeOption.LOG_INFO);
                String string29 = activity.getResources().getString(R.string.log_debug);
                Assert.checkNotNullExpressionValue(string29, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered6, string29, ModeOption.LOG_DEBUG);
                return OooO0Oo_2.OooO0OO;
            case 11:
                MenuBuilder optionsOrdered7 = (MenuBuilder) obj;
                Assert.checkNotNullParameter(optionsOrdered7, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String string30 = activity.getResources().getString(R.string.log_english);
                Assert.checkNotNullExpressionValue(string30, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered7, string30, ModeOption.LOG_ENGLISH);
                String string31 = activity.getResources().getString(R.string.log_simplified_chinese);
                Assert.checkNotNullExpressionValue(string31, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered7, string31, ModeOption.LOG_SIMPLIFIED_CHINESE);
                String string32 = activity.getResources().getString(R.string.log_traditional_chinese);
                Assert.checkNotNullExpressionValue(string32, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered7, string32, ModeOption.LOG_TRADITIONAL_CHINESE);
                String string33 = activity.getResources().getString(R.string.log_taiwan_chinese);
                Assert.checkNotNullExpressionValue(string33, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered7, string33, ModeOption.LOG_TAIWAN_CHINESE);
                String string34 = activity.getResources().getString(R.string.log_japanese);
                Assert.checkNotNullExpressionValue(string34, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(optionsOrdered7, string34, ModeOption.LOG_JAPANESE);
                return OooO0Oo_2.OooO0OO;
            case 12:
                MenuBuilder optionsOrdered8 = (MenuBuilder) obj;
                Assert.checkNotNullParameter(optionsOrdered8, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String string35 = StringDecoder.decode(new byte[]{}, new byte[]{});
                MenuBuilder.addOption(optionsOrdered8, string35, new FreezeModeAction(this.activity, 9));
                String string36 = StringDecoder.decode(new byte[]{}, new byte[]{});
                MenuBuilder.addOption(optionsOrdered8, string36, new FreezeModeAction(this.activity, 10));
                return OooO0Oo_2.OooO0OO;
            case 13:
                MenuBuilder optionsOrdered9 = (MenuBuilder) obj;
                Assert.checkNotNullParameter(optionsOrdered9, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String string37 = StringDecoder.decode(new byte[]{}, new byte[]{});
                MenuBuilder.addOption(optionsOrdered9, string37, new FreezeModeAction(this.activity, 11));
                String string38 = StringDecoder.decode(new byte[]{}, new byte[]{});
                MenuBuilder.addOption(optionsOrdered9, string38, new FreezeModeAction(this.activity, 12));
                return OooO0Oo_2.OooO0OO;
            case 14:
                booleanValue = ((Boolean) obj).booleanValue();
                GlobalVars.globalSettings.bootFreeze = booleanValue;
                SettingsLoader.reload();
                String string39 = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, string39, activity, string39);
                return OooO0Oo_2.OooO0OO;
            case 15:
                return applySuExecute(obj);
            case 16:
                buildSettings((PageBuilder) obj);
                return OooO0Oo_2.OooO0OO;
            default:
                PageHost optionsOrdered10 = (PageHost) obj;
                Assert.checkNotNullParameter(optionsOrdered10, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String string40 = activity.getResources().getString(R.string.settings);
                Assert.checkNotNullExpressionValue(string40, StringDecoder.decode(new byte[]{}, new byte[]{}));
                optionsOrdered10.addPage(string40, new SettingHandler(activity, 16));
                return OooO0Oo_2.OooO0OO;
        }
    }
    public void buildSettings(PageBuilder optionsPage) {
        Assert.checkNotNullParameter(optionsPage, StringDecoder.decode(new byte[]{}, new byte[]{}));
        SettingActivity activity = this.activity;
        OptionItem option = new OptionItem(activity.getResources().getString(R.string.freeze_method), null, 510);
        ActionOption action = new ActionOption(activity.getAppModeLabel(GlobalVars.globalSettings.freezeMethod), new SettingHandler(activity, 4));
        PageBuilder.addClickCallback(optionsPage, option, action);
        if (StringDecoder.getMode() == Mode.AUTO) {
            PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.prefer_v2_mode), null, 510), new ActionOption(SettingActivity.getToggleText(GlobalVars.globalSettings.preferV2Mode), new SettingHandler(activity, 12)));
        }
        boolean z = GlobalVars.globalSettings.proMode;
        if (z && Build.VERSION.SDK_INT > Build.VERSION_CODES.P && GlobalVars.deviceMode == DeviceMode.OFFICIAL) {
            PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.freeze_mode), null, 510), new ActionOption(SettingActivity.getSwitchText(GlobalVars.globalSettings.freezerMode), new SettingHandler(activity, 13)));
        }
        PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.boot_freeze), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.bootFreeze, null, new SettingHandler(activity, 14), 12));
        boolean z2 = GlobalVars.globalSettings.debugMode;
        if (z) {
            PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.root_mode), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.suExecute, null, new SettingHandler(activity, 15), 12));
        }
        PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.sync_binder_thaw), null, 510), new ActionOption(activity.getThawModeLabel(GlobalVars.globalSettings.binderMode, z), new BinderModeHandler(activity, z)));
        if (z) PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.accessibility_check), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.accessibilityCheck, null, SettingAction.ACCESSIBILITY_CHECK, 12));
        PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.ignore_xposed_module), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.ignoreXposedModule, null, SettingAction.IGNORE_XPOSED_MODULE, 12));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && z) PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.binder_freeze), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.binderFreeze, null, SettingAction.BINDER_FREEZE, 12));
        if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
            PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.rotation_unfreeze), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.rotationUnfreeze, null, new SettingHandler(activity, 0), 12));
            if (GlobalVars.globalSettings.rotationUnfreeze) {
                PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.rotation_unfreeze_delay), null, 510), new ActionOption(SettingActivity.intToString(GlobalVars.globalSettings.rotationUnfreezeDelay), SettingAction.DEFAULT_WHITELIST));
            }
        }
        if (z) PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.foreground_last_app_when_screen_off), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.foregroundLastAppWhenScreenOff, null, SettingAction.FOREGROUND_LAST_APP_WHEN_SCREEN_OFF, 12));
        if (z) PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.background_intent), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.backgroundIntent, null, SettingAction.BACKGROUND_INTENT, 12));
        if (z) PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.ignore_push_broadcasts), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.ignorePushBroadcasts, null, SettingAction.IGNORE_PUSH_BROADCASTS, 12));
        if (z) PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.trimmemory_unfreeze), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.trimMemoryUnfreeze, null, SettingAction.TRIM_MEMORY_UNFREEZE, 12));
        if (z) {
            if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
                PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.get_provider_process_mode), null, 510), new ActionOption(activity.getProviderProcessModeLabel(GlobalVars.globalSettings.getProviderProcessingMode), new SettingHandler(activity, 1)));
            }
        }
        if (z2) {
            if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
                PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.increase_thawing_frequency), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.increaseThawingFrequency, null, new SettingHandler(activity, 2), 12));
            }
            PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.absolute_freeze), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.absoluteFreeze, null, SettingAction.ABSOLUTE_FREEZE, 12));
            PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.battery_opt), null, 510), new ActionOption(activity.getBatteryOptLabel(GlobalVars.globalSettings.batteryOptControlMode), new SettingHandler(activity, 3)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!GlobalVars.globalSettings.useFreezerMemoryManagement || GlobalVars.deviceMode == DeviceMode.OFFICIAL) {
                    PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.compact_mode), null, 510), new ActionOption(activity.getCompactModeLabel(GlobalVars.globalSettings.compactMode), new SettingHandler(activity, 5)));
                }
            }
        }
        PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.compatible_mode), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.compatibleMode, null, SettingAction.COMPATIBLE_MODE, 12));
        PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.disable_locked_doze), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.disableDoze, null, SettingAction.DISABLE_DOZE, 12));
        if (z) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.compute_oom), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.computeOOM, null, new SettingHandler(activity, 6), 12));
            }
            PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.disable_dont_kill), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.disableDontKill, null, new SettingHandler(activity, 7), 12));
        }
        if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
            PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.use_freezer_memory_management), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.useFreezerMemoryManagement, null, new SettingHandler(activity, 8), 12));
        }
        if (z) PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.pro_mode), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.proMode, null, SettingAction.PRO_MODE, 12));
        PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.log_print), null, 510), new ActionOption(activity.getLogTargetLabel(GlobalVars.globalSettings.logPrintMode), new SettingHandler(activity, 9)));
        if (AppOpsChecker.getLogPrintMode() != LogPrintMode.OFF) {
            PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.log_level), null, 510), new ActionOption(activity.getLogLevelLabel(GlobalVars.globalSettings.logLevelMode), new SettingHandler(activity, 10)));
            PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.log_language), null, 510), new ActionOption(activity.getLanguageLabel(GlobalVars.globalSettings.logLanguageMode), new SettingHandler(activity, 11)));
        }
        if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
            try {
                HWIDInterface service_ = HWIDService.obtainProxy();
                String hwid = service_.getHWID();
                Assert.checkNotNull(hwid);
                if (hwid.length() > 0) {
                    FileInterface service_2 = FileService.obtainProxy();
                    if (!service_2.fileIsExists(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        FileService.obtainProxy().writeString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                    }
                    FileInterface service2 = FileService.obtainProxy();
                    String string = service2.readString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    Assert.checkNotNullExpressionValue(string, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Compare the stored value with the one derived from this device's HWID
                    boolean z3 = Assert.areEqual(StringsKt.trim(string).toString(), HookResults.digest(hwid, true));
                    String string2 = z3 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
                    PageBuilder.addToggleCallback(optionsPage, new OptionItem(string2, null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), z3, null, new ToggleAction(z3, activity, hwid), 12));
                }
            } catch (Exception e) {
                ClipData newPlainText = ClipData.newPlainText(StringDecoder.decode(new byte[]{}, new byte[]{}), Log.getStackTraceString(e));
                Object obj = activity.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                Assert.checkNotNull(obj, StringDecoder.decode(new byte[]{}, new byte[]{}));
                ((ClipboardManager) obj).setPrimaryClip(newPlainText);
                SettingActivity.postToHandler(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        optionsPage.addDivider();
        PageBuilder.addText(optionsPage, activity.getResources().getString(R.string.developer), null, 62);
        Drawable modifierIcon = AppCompatResources.getDrawable(activity, R.mipmap.ic_modifier);
        Assert.checkNotNull(modifierIcon);
        PageBuilder.addLink(optionsPage, modifierIcon, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), new FreezeModeAction(activity, 13));
        optionsPage.addDivider();
        PageBuilder.addText(optionsPage, activity.getResources().getString(R.string.credits), null, 62);
        Drawable headIcon = AppCompatResources.getDrawable(activity, R.mipmap.ic_head);
        Assert.checkNotNull(headIcon);
        PageBuilder.addLink(optionsPage, headIcon, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), new FreezeModeAction(activity, 14));
        optionsPage.addDivider();
        PageBuilder.addText(optionsPage, activity.getResources().getString(R.string.translator), null, 62);
        PageBuilder.addLink(optionsPage, null, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), new FreezeModeAction(activity, 15));
        optionsPage.addDivider();
        DeviceMode mode = GlobalVars.deviceMode;
        String prefix = mode != DeviceMode.OFFICIAL ? "------------" + activity.getResources().getString(R.string.warning) + "------------" + System.lineSeparator() + "" + (mode == DeviceMode.INTERNAL ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{})) + "\u7248\u672c \u8bf7\u52ff\u5bf9\u5916\u6cc4\u6f0f\u5b89\u88c5\u5305\uff01" + System.lineSeparator() : "";
        PageBuilder.addText(optionsPage, prefix + activity.getResources().getString(R.string.current_version) + "" + activity.getResources().getString(R.string.xposed_version) + ": " + GlobalVars.XposedVersion + " | " + activity.getResources().getString(R.string.base_on_noactive) + System.lineSeparator() + "Made with Love <3", new FreezeModeAction(activity, 16), 30);
    }
}
