/*
 * Serves as the callback behind the settings screen of an app-freezing tool, and the integer
 * `type` chosen at construction decides what `apply` does with its argument. Boolean types (0, 2,
 * 6, 7, 8, 14, 15) write a value into `GlobalVars.globalSettings`, call `SettingsLoader.reload()`
 * and then show a restart notice. Menu types (1, 3, 4, 5, 9 to 13) fill a `MenuBuilder` with
 * labelled options. Any other type registers a settings page on a `PageHost` whose content comes
 * from a type 16 handler, which runs `buildSettings`. That method reads the global settings, the
 * SDK level and `GlobalVars.deviceMode` once to decide which rows appear, and it wires each row
 * back to a fresh handler of the matching type.
 */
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
import kotlin.Unit;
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
import kotlin.jvm.internal.Intrinsics;
import app.config.Mode;
import root.RootChecker;
import app.fragment.StringBuilderHelper;
import strings.StringDecoder;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Each instance holds only the activity and a type code and has no other state, so `buildSettings`
 * creates a new instance for every row instead of sharing one. All effects go through static
 * globals (`GlobalVars.globalSettings`, `SettingsLoader`).
 */
public final class SettingHandler extends Action implements Transformer {
    /**
     * Used for string resources, labels and messages. It is also passed on to every handler and
     * action created here.
     */
    public final SettingActivity activity;
    /**
     * Selects the branch of `apply`. The case list below is the only place that gives each value a
     * meaning; any value outside 0 to 16 falls into the page-registration branch.
     */
    public final int type;


    public SettingHandler(SettingActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
    /**
     * Handles type 15. It is kept apart from the other boolean cases because the stored value
     * depends on whether root is available, not only on the switch state. It expects `obj` to be a
     * `Boolean`; any other type fails the cast with ClassCastException.
     */
    private Object applySuExecute(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        ExecutorService service = ExecutorHolder.executor;
				// Root availability is checked before anything is written, so the setting and the
				// message both depend on its result.
				boolean rooted = RootChecker.getInstance().isRootAvailable();
        SettingActivity activity = this.activity;
				// Without root the requested value is ignored and `suExecute` is forced to false.
				// Turning the switch on therefore stores false and shows the not_root message
				// instead of the restart notice.
				if (!rooted) {
					GlobalVars.globalSettings.suExecute = false;
					SettingsLoader.reload();
					String message = activity.getResources().getString(R.string.not_root);
					// The same resolved message is passed twice, together with the activity, to
					// `storeAndDispatch`.
					StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
				}
				else {
					// Only on this path does the switch value reach the global settings. The
					// reload runs before the restart notice, just as in the other boolean cases.
					GlobalVars.globalSettings.suExecute = booleanValue;
					SettingsLoader.reload();
					String message = activity.getResources().getString(R.string.config_set_after_reboot);
					StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, message, activity, message);
				}
				// Every path returns `Unit.INSTANCE`, so callers get the same result whether root
				// was available or not.
				return Unit.INSTANCE;
    }

    /**
     * Dispatches on `type`. Boolean cases cast `obj` to `Boolean`, menu cases to `MenuBuilder`,
     * case 16 to `PageBuilder` and the default to `PageHost`. A handler built with the wrong type
     * code for its caller therefore fails with ClassCastException.
     */
    @Override
    public final Object apply(Object obj) {
        boolean booleanValue;
        SettingActivity activity = this.activity;
        switch (this.type) {
            // Boolean cases follow a fixed order: store the value, reload the settings, then tell
            // the user it applies after a reboot. Skipping the reload would leave the stored value
            // and the loaded configuration out of step.
            case 0:
                booleanValue = ((Boolean) obj).booleanValue();
                GlobalVars.globalSettings.rotationUnfreeze = booleanValue;
                SettingsLoader.reload();
                String rotationNotice = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, rotationNotice, activity, rotationNotice);
                return Unit.INSTANCE;
            // Fills the provider process mode menu with six options in a fixed order. Each label
            // is a resource string and each action is a `ModeOption` constant.
            case 1:
                MenuBuilder providerMenu = (MenuBuilder) obj;
                // `checkNotNullParameter` throws right away if the menu is null, before any
                // resource is read.
                Intrinsics.checkNotNullParameter(providerMenu, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String providerIgnore = activity.getResources().getString(R.string.get_provider_process_mode_ignore);
                // `checkNotNullExpressionValue` throws a NullPointerException if the resource
                // lookup returned null. The same guard repeats after every `getString` in the menu
                // cases.
                Intrinsics.checkNotNullExpressionValue(providerIgnore, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(providerMenu, providerIgnore, ModeOption.PROVIDER_IGNORE);
                String providerBlock = activity.getResources().getString(R.string.get_provider_process_mode_block);
                Intrinsics.checkNotNullExpressionValue(providerBlock, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(providerMenu, providerBlock, ModeOption.PROVIDER_BLOCK);
                String providerUnfreeze = activity.getResources().getString(R.string.get_provider_process_mode_unfreeze);
                Intrinsics.checkNotNullExpressionValue(providerUnfreeze, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(providerMenu, providerUnfreeze, ModeOption.PROVIDER_UNFREEZE);
                String providerOnlyBlockDocuments = activity.getResources().getString(R.string.get_provider_process_mode_only_block_documents);
                Intrinsics.checkNotNullExpressionValue(providerOnlyBlockDocuments, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(providerMenu, providerOnlyBlockDocuments, ModeOption.PROVIDER_ONLY_BLOCK_DOCUMENTS);
                String providerOnlyUnfreezeDocuments = activity.getResources().getString(R.string.get_provider_process_mode_only_unfreeze_documents);
                Intrinsics.checkNotNullExpressionValue(providerOnlyUnfreezeDocuments, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(providerMenu, providerOnlyUnfreezeDocuments, ModeOption.PROVIDER_ONLY_UNFREEZE_DOCUMENTS);
                String providerRestrictUnfreeze = activity.getResources().getString(R.string.get_provider_process_mode_restrict_unfreeze);
                Intrinsics.checkNotNullExpressionValue(providerRestrictUnfreeze, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(providerMenu, providerRestrictUnfreeze, ModeOption.PROVIDER_RESTRICT_UNFREEZE);
                return Unit.INSTANCE;
            case 2:
                booleanValue = ((Boolean) obj).booleanValue();
                GlobalVars.globalSettings.increaseThawingFrequency = booleanValue;
                SettingsLoader.reload();
                String thawingNotice = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, thawingNotice, activity, thawingNotice);
                return Unit.INSTANCE;
            // Battery optimisation menu. Its three options map to `FreezeModeAction` codes 6, 7
            // and 8.
            case 3:
                MenuBuilder batteryOptMenu = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(batteryOptMenu, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String batteryOptDisable = activity.getResources().getString(R.string.battery_opt_disable);
                Intrinsics.checkNotNullExpressionValue(batteryOptDisable, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Each option gets its own `FreezeModeAction` that carries the activity and a
                // code. That action decides what the selection does, not this handler.
                MenuBuilder.addOption(batteryOptMenu, batteryOptDisable, new FreezeModeAction(this.activity, 6));
                String batteryOptFull = activity.getResources().getString(R.string.battery_opt_full);
                Intrinsics.checkNotNullExpressionValue(batteryOptFull, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(batteryOptMenu, batteryOptFull, new FreezeModeAction(this.activity, 7));
                String batteryOptAllWhitelist = activity.getResources().getString(R.string.battery_opt_all_whitelist);
                Intrinsics.checkNotNullExpressionValue(batteryOptAllWhitelist, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(batteryOptMenu, batteryOptAllWhitelist, new FreezeModeAction(this.activity, 8));
                return Unit.INSTANCE;
            // Freeze method menu. "auto" maps to code 0, and the other entries use decoded labels
            // with codes 1 to 5.
            case 4:
                MenuBuilder freezeMethodMenu = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(freezeMethodMenu, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String auto = activity.getResources().getString(R.string.auto);
                Intrinsics.checkNotNullExpressionValue(auto, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(freezeMethodMenu, auto, new FreezeModeAction(this.activity, 0));
                // `SDK_INT > Q` means API 30 or later. On API 29 the menu holds five entries
                // (codes 0, 2, 3, 4, 5); on API 30 it holds six, with code 1 second.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    MenuBuilder.addOption(freezeMethodMenu, StringDecoder.decode(new byte[]{}, new byte[]{}), new FreezeModeAction(this.activity, 1));
                }
                MenuBuilder.addOption(freezeMethodMenu, StringDecoder.decode(new byte[]{}, new byte[]{}), new FreezeModeAction(this.activity, 2));
                MenuBuilder.addOption(freezeMethodMenu, StringDecoder.decode(new byte[]{}, new byte[]{}), new FreezeModeAction(this.activity, 3));
                MenuBuilder.addOption(freezeMethodMenu, StringDecoder.decode(new byte[]{}, new byte[]{}), new FreezeModeAction(this.activity, 4));
                MenuBuilder.addOption(freezeMethodMenu, StringDecoder.decode(new byte[]{}, new byte[]{}), new FreezeModeAction(this.activity, 5));
                return Unit.INSTANCE;
            // Compaction mode menu with four `ModeOption` entries.
            case 5:
                MenuBuilder compactMenu = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(compactMenu, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String compactDisable = activity.getResources().getString(R.string.compact_disable);
                Intrinsics.checkNotNullExpressionValue(compactDisable, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(compactMenu, compactDisable, ModeOption.COMPACT_DISABLE);
                String compactAnon = activity.getResources().getString(R.string.compact_anon);
                Intrinsics.checkNotNullExpressionValue(compactAnon, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(compactMenu, compactAnon, ModeOption.COMPACT_ANON);
                String compactFile = activity.getResources().getString(R.string.compact_file);
                Intrinsics.checkNotNullExpressionValue(compactFile, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(compactMenu, compactFile, ModeOption.COMPACT_FILE);
                String compactFull = activity.getResources().getString(R.string.compact_full);
                Intrinsics.checkNotNullExpressionValue(compactFull, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(compactMenu, compactFull, ModeOption.COMPACT_FULL);
                return Unit.INSTANCE;
            // Cases 6, 7 and 8 differ from case 0 only in the settings field they write.
            case 6:
                booleanValue = ((Boolean) obj).booleanValue();
                GlobalVars.globalSettings.computeOOM = booleanValue;
                SettingsLoader.reload();
                String oomNotice = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, oomNotice, activity, oomNotice);
                return Unit.INSTANCE;
            case 7:
                booleanValue = ((Boolean) obj).booleanValue();
                GlobalVars.globalSettings.disableDontKill = booleanValue;
                SettingsLoader.reload();
                String dontKillNotice = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, dontKillNotice, activity, dontKillNotice);
                return Unit.INSTANCE;
            case 8:
                booleanValue = ((Boolean) obj).booleanValue();
                GlobalVars.globalSettings.useFreezerMemoryManagement = booleanValue;
                SettingsLoader.reload();
                String memoryNotice = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, memoryNotice, activity, memoryNotice);
                return Unit.INSTANCE;
            // Log output menu. Its three `ModeOption` choices match the label that
            // `getLogTargetLabel` shows on the log print row.
            case 9:
                MenuBuilder logPrintMenu = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(logPrintMenu, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String logFile = activity.getResources().getString(R.string.log_file);
                Intrinsics.checkNotNullExpressionValue(logFile, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(logPrintMenu, logFile, ModeOption.LOG_FILE);
                String logXposed = activity.getResources().getString(R.string.log_xposed);
                Intrinsics.checkNotNullExpressionValue(logXposed, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(logPrintMenu, logXposed, ModeOption.LOG_XPOSED);
                String logClose = activity.getResources().getString(R.string.log_close);
                Intrinsics.checkNotNullExpressionValue(logClose, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(logPrintMenu, logClose, ModeOption.LOG_CLOSE);
                return Unit.INSTANCE;
            // Log level menu with two choices.
            case 10:
                MenuBuilder logLevelMenu = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(logLevelMenu, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String logInfo = activity.getResources().getString(R.string.log_info);
                Intrinsics.checkNotNullExpressionValue(logInfo, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(logLevelMenu, logInfo, ModeOption.LOG_INFO);
                String logDebug = activity.getResources().getString(R.string.log_debug);
                Intrinsics.checkNotNullExpressionValue(logDebug, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(logLevelMenu, logDebug, ModeOption.LOG_DEBUG);
                return Unit.INSTANCE;
            // Log language menu with five choices in resource order.
            case 11:
                MenuBuilder logLanguageMenu = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(logLanguageMenu, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String logEnglish = activity.getResources().getString(R.string.log_english);
                Intrinsics.checkNotNullExpressionValue(logEnglish, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(logLanguageMenu, logEnglish, ModeOption.LOG_ENGLISH);
                String logSimplifiedChinese = activity.getResources().getString(R.string.log_simplified_chinese);
                Intrinsics.checkNotNullExpressionValue(logSimplifiedChinese, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(logLanguageMenu, logSimplifiedChinese, ModeOption.LOG_SIMPLIFIED_CHINESE);
                String logTraditionalChinese = activity.getResources().getString(R.string.log_traditional_chinese);
                Intrinsics.checkNotNullExpressionValue(logTraditionalChinese, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(logLanguageMenu, logTraditionalChinese, ModeOption.LOG_TRADITIONAL_CHINESE);
                String logTaiwanChinese = activity.getResources().getString(R.string.log_taiwan_chinese);
                Intrinsics.checkNotNullExpressionValue(logTaiwanChinese, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(logLanguageMenu, logTaiwanChinese, ModeOption.LOG_TAIWAN_CHINESE);
                String logJapanese = activity.getResources().getString(R.string.log_japanese);
                Intrinsics.checkNotNullExpressionValue(logJapanese, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(logLanguageMenu, logJapanese, ModeOption.LOG_JAPANESE);
                return Unit.INSTANCE;
            // Prefer-V2 menu. Both labels are decoded strings, and the choices map to
            // `FreezeModeAction` codes 9 and 10.
            case 12:
                MenuBuilder preferV2Menu = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(preferV2Menu, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(preferV2Menu, StringDecoder.decode(new byte[]{}, new byte[]{}), new FreezeModeAction(this.activity, 9));
                MenuBuilder.addOption(preferV2Menu, StringDecoder.decode(new byte[]{}, new byte[]{}), new FreezeModeAction(this.activity, 10));
                return Unit.INSTANCE;
            // Freezer mode menu, mapped to codes 11 and 12. It is only reachable from the row that
            // `buildSettings` adds for pro mode on API 29 or later with an OFFICIAL device mode.
            case 13:
                MenuBuilder freezerModeMenu = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(freezerModeMenu, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(freezerModeMenu, StringDecoder.decode(new byte[]{}, new byte[]{}), new FreezeModeAction(this.activity, 11));
                MenuBuilder.addOption(freezerModeMenu, StringDecoder.decode(new byte[]{}, new byte[]{}), new FreezeModeAction(this.activity, 12));
                return Unit.INSTANCE;
            case 14:
                booleanValue = ((Boolean) obj).booleanValue();
                GlobalVars.globalSettings.bootFreeze = booleanValue;
                SettingsLoader.reload();
                String bootFreezeNotice = activity.getResources().getString(R.string.config_set_after_reboot);
                StringBuilderHelper.storeAndDispatch(new byte[]{}, new byte[]{}, bootFreezeNotice, activity, bootFreezeNotice);
                return Unit.INSTANCE;
            // Goes through `applySuExecute` because this setting needs the root check.
            case 15:
                return applySuExecute(obj);
            // Created by the default branch below, so the page contents are built only when this
            // handler is applied with a `PageBuilder`.
            case 16:
                buildSettings((PageBuilder) obj);
                return Unit.INSTANCE;
            // Any type code not listed above lands here. It adds a page titled with
            // R.string.settings and gives it a type 16 handler as the content callback.
            default:
                PageHost pageHost = (PageHost) obj;
                Intrinsics.checkNotNullParameter(pageHost, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String settingsTitle = activity.getResources().getString(R.string.settings);
                Intrinsics.checkNotNullExpressionValue(settingsTitle, StringDecoder.decode(new byte[]{}, new byte[]{}));
                pageHost.addPage(settingsTitle, new SettingHandler(activity, 16));
                return Unit.INSTANCE;
        }
    }
    /**
     * Appends rows to `optionsPage` in call order, so reordering statements reorders the screen.
     * Each row shows the current value read from `GlobalVars.globalSettings` at build time. Click
     * rows pair an `OptionItem` with an `ActionOption` (label plus menu callback), and toggle rows
     * pair it with a `SwitchOption` (checked state plus callback). The constants 510, 12 and 62
     * are passed the same way on every row of their kind.
     */
    public void buildSettings(PageBuilder optionsPage) {
        // Rejects a null page before any row is built.
        Intrinsics.checkNotNullParameter(optionsPage, StringDecoder.decode(new byte[]{}, new byte[]{}));
        SettingActivity activity = this.activity;
        // First row: the freeze method. Its label shows the current method, and clicking it opens
        // the menu that type 4 fills.
        OptionItem option = new OptionItem(activity.getResources().getString(R.string.freeze_method), null, 510);
        ActionOption action = new ActionOption(activity.getAppModeLabel(GlobalVars.globalSettings.freezeMethod), new SettingHandler(activity, 4));
        PageBuilder.addClickCallback(optionsPage, option, action);
        // The prefer-V2 row appears only when `StringDecoder.getMode()` reports `Mode.AUTO`.
        if (StringDecoder.getMode() == Mode.AUTO) {
            PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.prefer_v2_mode), null, 510), new ActionOption(SettingActivity.getToggleText(GlobalVars.globalSettings.preferV2Mode), new SettingHandler(activity, 12)));
        }
        // Pro mode is read once into a local. Every later pro-only check, and the arguments to
        // `getThawModeLabel` and `BinderModeHandler`, use this snapshot.
        boolean proMode = GlobalVars.globalSettings.proMode;
        // `SDK_INT > P` means API 29 or later. Example: with pro mode on, API 29 and an OFFICIAL
        // device mode, the freezer mode row is added; with any non-OFFICIAL mode it is not.
        if (proMode && Build.VERSION.SDK_INT > Build.VERSION_CODES.P && GlobalVars.deviceMode == DeviceMode.OFFICIAL) {
            PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.freeze_mode), null, 510), new ActionOption(SettingActivity.getSwitchText(GlobalVars.globalSettings.freezerMode), new SettingHandler(activity, 13)));
        }
        // The boot freeze toggle has no conditions and routes changes to type 14.
        PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.boot_freeze), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.bootFreeze, null, new SettingHandler(activity, 14), 12));
        // Read once here and used only for the debug block further down.
        boolean debugMode = GlobalVars.globalSettings.debugMode;
        if (proMode) {
            PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.root_mode), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.suExecute, null, new SettingHandler(activity, 15), 12));
        }
        // The binder thaw row has no conditions. Its menu comes from `BinderModeHandler`, not from
        // this class.
        PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.sync_binder_thaw), null, 510), new ActionOption(activity.getThawModeLabel(GlobalVars.globalSettings.binderMode, proMode), new BinderModeHandler(activity, proMode)));
        if (proMode) PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.accessibility_check), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.accessibilityCheck, null, SettingAction.ACCESSIBILITY_CHECK, 12));
        PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.ignore_xposed_module), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.ignoreXposedModule, null, SettingAction.IGNORE_XPOSED_MODULE, 12));
        // Binder freeze needs both API 30 or later and pro mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && proMode) PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.binder_freeze), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.binderFreeze, null, SettingAction.BINDER_FREEZE, 12));
        // Rotation rows appear only when the device mode is not OFFICIAL.
        if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
            PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.rotation_unfreeze), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.rotationUnfreeze, null, new SettingHandler(activity, 0), 12));
            // The delay row depends on `rotationUnfreeze` as read while this method runs. Turning
            // the toggle on does not add the row through this method until the page is built
            // again.
            if (GlobalVars.globalSettings.rotationUnfreeze) {
                PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.rotation_unfreeze_delay), null, 510), new ActionOption(SettingActivity.intToString(GlobalVars.globalSettings.rotationUnfreezeDelay), SettingAction.ROTATION_DELAY_MENU));
            }
        }
        if (proMode) PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.foreground_last_app_when_screen_off), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.foregroundLastAppWhenScreenOff, null, SettingAction.FOREGROUND_LAST_APP_WHEN_SCREEN_OFF, 12));
        if (proMode) PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.background_intent), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.backgroundIntent, null, SettingAction.BACKGROUND_INTENT, 12));
        if (proMode) PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.ignore_push_broadcasts), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.ignorePushBroadcasts, null, SettingAction.IGNORE_PUSH_BROADCASTS, 12));
        if (proMode) PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.trimmemory_unfreeze), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.trimMemoryUnfreeze, null, SettingAction.TRIM_MEMORY_UNFREEZE, 12));
        // The provider process mode row needs pro mode and a non-OFFICIAL device mode. Its menu is
        // filled by type 1.
        if (proMode) {
            if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
                PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.get_provider_process_mode), null, 510), new ActionOption(activity.getProviderProcessModeLabel(GlobalVars.globalSettings.getProviderProcessingMode), new SettingHandler(activity, 1)));
            }
        }
        // Debug-only rows. The thawing frequency toggle inside also needs a non-OFFICIAL device
        // mode.
        if (debugMode) {
            if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
                PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.increase_thawing_frequency), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.increaseThawingFrequency, null, new SettingHandler(activity, 2), 12));
            }
            PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.absolute_freeze), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.absoluteFreeze, null, SettingAction.ABSOLUTE_FREEZE, 12));
            PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.battery_opt), null, 510), new ActionOption(activity.getBatteryOptLabel(GlobalVars.globalSettings.batteryOptControlMode), new SettingHandler(activity, 3)));
            // The compaction row needs API 30 or later, besides debug mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The row is hidden only when freezer memory management is on and the device mode
                // is not OFFICIAL. Example: true with a non-OFFICIAL mode hides it, and false or
                // OFFICIAL shows it. On OFFICIAL devices the memory management toggle further down
                // is never added, so this check alone does not hide the row there.
                if (!GlobalVars.globalSettings.useFreezerMemoryManagement || GlobalVars.deviceMode == DeviceMode.OFFICIAL) {
                    PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.compact_mode), null, 510), new ActionOption(activity.getCompactModeLabel(GlobalVars.globalSettings.compactMode), new SettingHandler(activity, 5)));
                }
            }
        }
        // The compatible mode and locked doze toggles have no conditions.
        PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.compatible_mode), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.compatibleMode, null, SettingAction.COMPATIBLE_MODE, 12));
        PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.disable_locked_doze), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.disableDoze, null, SettingAction.DISABLE_DOZE, 12));
        // Among pro rows, the OOM toggle also needs API 29 or later; the dont-kill toggle needs
        // only pro mode.
        if (proMode) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.compute_oom), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.computeOOM, null, new SettingHandler(activity, 6), 12));
            }
            PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.disable_dont_kill), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.disableDontKill, null, new SettingHandler(activity, 7), 12));
        }
        // The freezer memory management toggle exists only off OFFICIAL mode. Its value also
        // controls whether the compaction row above is shown.
        if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
            PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.use_freezer_memory_management), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.useFreezerMemoryManagement, null, new SettingHandler(activity, 8), 12));
        }
        // The pro mode toggle is added only while pro mode is on, so this method never offers a
        // row to turn it back on.
        if (proMode) PageBuilder.addToggleCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.pro_mode), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), GlobalVars.globalSettings.proMode, null, SettingAction.PRO_MODE, 12));
        // The log print row has no conditions. The level and language rows depend on
        // `AppOpsChecker.getLogPrintMode()`, not on the `logPrintMode` setting shown in this row's
        // label.
        PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.log_print), null, 510), new ActionOption(activity.getLogTargetLabel(GlobalVars.globalSettings.logPrintMode), new SettingHandler(activity, 9)));
        if (AppOpsChecker.getLogPrintMode() != LogPrintMode.OFF) {
            PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.log_level), null, 510), new ActionOption(activity.getLogLevelLabel(GlobalVars.globalSettings.logLevelMode), new SettingHandler(activity, 10)));
            PageBuilder.addClickCallback(optionsPage, new OptionItem(activity.getResources().getString(R.string.log_language), null, 510), new ActionOption(activity.getLanguageLabel(GlobalVars.globalSettings.logLanguageMode), new SettingHandler(activity, 11)));
        }
        // This row appears only on non-OFFICIAL device modes. Any exception inside, including the
        // NullPointerException from `checkNotNull` when the HWID is null, is caught so that the
        // rest of the page still gets built.
        if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
            try {
                // A fresh proxy is obtained for each call here and below, and nothing is cached
                // between them.
                HWIDInterface service_ = HWIDService.obtainProxy();
                String hwid = service_.getHWID();
                Intrinsics.checkNotNull(hwid);
                // An empty HWID adds no row and touches no file.
                if (hwid.length() > 0) {
                    FileInterface service_2 = FileService.obtainProxy();
                    // The decoded path is created with empty content if it is missing, so the
                    // `readString` that follows has a file to read.
                    if (!service_2.fileIsExists(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        FileService.obtainProxy().writeString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                    }
                    FileInterface service2 = FileService.obtainProxy();
                    String string = service2.readString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    Intrinsics.checkNotNullExpressionValue(string, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Compare the stored value with the one derived from this device's HWID
                    boolean z3 = Intrinsics.areEqual(StringsKt.trim(string).toString(), HookResults.digest(hwid, true));
                    // The comparison result picks both the row title and the switch's initial
                    // state. `ToggleAction` receives that result, the activity and the raw HWID.
                    String string2 = z3 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
                    PageBuilder.addToggleCallback(optionsPage, new OptionItem(string2, null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), z3, null, new ToggleAction(z3, activity, hwid), 12));
                }
            } catch (Exception e) {
                // On failure the full stack trace is put on the clipboard as plain text and a
                // decoded message is posted through `SettingActivity.postToHandler`.
                ClipData newPlainText = ClipData.newPlainText(StringDecoder.decode(new byte[]{}, new byte[]{}), Log.getStackTraceString(e));
                // The system service is looked up by a decoded name and cast to
                // `ClipboardManager`. A null result makes `checkNotNull` throw from inside the
                // catch block, and that exception leaves `buildSettings`.
                Object obj = activity.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                Intrinsics.checkNotNull(obj, StringDecoder.decode(new byte[]{}, new byte[]{}));
                ((ClipboardManager) obj).setPrimaryClip(newPlainText);
                SettingActivity.postToHandler(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        // Each section that follows is a divider, a heading and a link row, added in a fixed
        // order.
        optionsPage.addDivider();
        PageBuilder.addText(optionsPage, activity.getResources().getString(R.string.developer), null, 62);
        // `checkNotNull` throws if the drawable resource cannot be loaded, which stops the page at
        // this point.
        Drawable modifierIcon = AppCompatResources.getDrawable(activity, R.mipmap.ic_modifier);
        Intrinsics.checkNotNull(modifierIcon);
        // The link's two text fields are decoded strings, and clicking it runs `FreezeModeAction`
        // code 13. The credits and translator links use codes 14 and 15, and the translator link
        // has no icon.
        PageBuilder.addLink(optionsPage, modifierIcon, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), new FreezeModeAction(activity, 13));
        optionsPage.addDivider();
        PageBuilder.addText(optionsPage, activity.getResources().getString(R.string.credits), null, 62);
        Drawable headIcon = AppCompatResources.getDrawable(activity, R.mipmap.ic_head);
        Intrinsics.checkNotNull(headIcon);
        PageBuilder.addLink(optionsPage, headIcon, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), new FreezeModeAction(activity, 14));
        optionsPage.addDivider();
        PageBuilder.addText(optionsPage, activity.getResources().getString(R.string.translator), null, 62);
        PageBuilder.addLink(optionsPage, null, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), new FreezeModeAction(activity, 15));
        optionsPage.addDivider();
        // Read once so that the outer and inner checks on the next line see the same value.
        DeviceMode mode = GlobalVars.deviceMode;
        // OFFICIAL gives an empty prefix. Any other mode gives a warning banner from
        // R.string.warning, a newline, a decoded string chosen by whether the mode is INTERNAL, a
        // fixed literal and another newline.
        String prefix = mode != DeviceMode.OFFICIAL ? "------------" + activity.getResources().getString(R.string.warning) + "------------" + System.lineSeparator() + "" + (mode == DeviceMode.INTERNAL ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{})) + "\u7248\u672c \u8bf7\u52ff\u5bf9\u5916\u6cc4\u6f0f\u5b89\u88c5\u5305\uff01" + System.lineSeparator() : "";
        // Final text row: prefix, current version label, version label, ": ",
        // `GlobalVars.XposedVersion`, " | ", the base_on_noactive text, a newline and a fixed
        // sign-off. Clicking it runs `FreezeModeAction` code 16.
        PageBuilder.addText(optionsPage, prefix + activity.getResources().getString(R.string.current_version) + "" + activity.getResources().getString(R.string.xposed_version) + ": " + GlobalVars.XposedVersion + " | " + activity.getResources().getString(R.string.base_on_noactive) + System.lineSeparator() + "Made with Love <3", new FreezeModeAction(activity, 16), 30);
    }
}
