package app.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;

import app.binding.PageBuilder;
import app.freezer.AppOpsChecker;
import app.log.LogPrintMode;
import app.screen.BinderRegistry;
import app.service.FileService;
import app.ui.popup.ActionOption;
import app.ui.popup.Callback;
import app.ui.popup.MenuBuilder;
import app.ui.popup.OptionItem;
import app.ui.popup.RowItem;
import app.ui.popup.SwitchOption;
import cn.fkj233.ui.activity.fragment.MIUIFragment;
import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.SettingActivity;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;
import strings.StringDecoder;

/**
 * The settings page's rows and menu entries, behind the page: SettingActivity stops in its constructor at the first
 * save (SettingActivityTest), so rows are built with PageBuilder as SettingHandler builds them and shown as
 * MIUIActivity shows them. Every change saves through SettingsLoader.reload() and the FileService binder; the write to
 * the hidden settings path fails and logging that stops in Logger's static header (a hidden property name), so each
 * save ends in a LinkageError, after the setting is written.
 */
@RunWith(RobolectricTestRunner.class)
public final class SettingsMenuTest {
    // The handlers reach their activity only after the save, for the toast; the activity can't be made (see above).
    private static final SettingActivity NO_ACTIVITY = null;

    private GlobalSettings settings;
    private LinearLayout column;

    @Before
    public void setUp() {
        BinderRegistry.binders.clear();
        BinderRegistry.register(StringDecoder.decode(new byte[]{}, new byte[]{}), new FileService());
        settings = GlobalVars.globalSettings = new GlobalSettings();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        column = new LinearLayout(host);
        host.setContentView(column);
    }

    private static void saveStops(ThrowingRunnable change) {
        assertThrows(LinkageError.class, change);
    }

    private LinearLayout show(PageBuilder page) {
        MIUIFragment fragment = new MIUIFragment(column);
        for (Object entry : page.entries) {
            MIUIFragment.OooO0O0(fragment, (Callback) entry);
        }
        return (LinearLayout) column.getChildAt(0);
    }

    private static void tap(View frame) {
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void switchRowFlipsAndWritesItsSetting() {
        PageBuilder page = new PageBuilder("");
        PageBuilder.addToggleCallback(page, new OptionItem("pro", null, 510),
                new SwitchOption("", settings.proMode, null, SettingAction.PRO_MODE, 12));
        LinearLayout frame = show(page);
        Switch view = ((SwitchOption) ((RowItem) page.entries.get(0)).factory).view;

        saveStops(() -> tap(frame));
        assertTrue(view.isChecked());
        assertTrue(settings.proMode);
        assertSame(settings, GlobalVars.globalSettings);
    }

    // The page's foot (SettingHandler): the headings (mask 62) drop their action, the version line (mask 30) keeps
    // its tap counter (FreezeModeAction 16, which counts on the activity: not tapped here).
    @Test
    public void headingsDropTheirActionAndTheVersionLineKeepsIt() {
        PageBuilder page = new PageBuilder("");
        PageBuilder.addText(page, "developer", new FreezeModeAction(NO_ACTIVITY, 16), 62);
        page.addDivider();
        PageBuilder.addText(page, "version", new FreezeModeAction(NO_ACTIVITY, 16), 30);
        show(page);
        assertEquals(3, column.getChildCount());
        assertFalse(((LinearLayout) column.getChildAt(0)).getChildAt(0).hasOnClickListeners());
        assertTrue(((LinearLayout) column.getChildAt(2)).getChildAt(0).hasOnClickListeners());
    }

    // Each switch of the page writes its own field.
    @Test
    public void everySwitchWritesItsOwnField() {
        saveStops(() -> SettingAction.FOREGROUND_LAST_APP_WHEN_SCREEN_OFF.apply(true));
        saveStops(() -> SettingAction.BACKGROUND_INTENT.apply(true));
        saveStops(() -> SettingAction.IGNORE_PUSH_BROADCASTS.apply(true));
        saveStops(() -> SettingAction.TRIM_MEMORY_UNFREEZE.apply(true));
        saveStops(() -> SettingAction.ABSOLUTE_FREEZE.apply(true));
        saveStops(() -> SettingAction.COMPATIBLE_MODE.apply(true));
        saveStops(() -> SettingAction.DISABLE_DOZE.apply(true));
        saveStops(() -> SettingAction.ACCESSIBILITY_CHECK.apply(true));
        saveStops(() -> SettingAction.IGNORE_XPOSED_MODULE.apply(true));
        saveStops(() -> SettingAction.BINDER_FREEZE.apply(true));
        saveStops(() -> new SettingHandler(NO_ACTIVITY, 0).apply(true));
        saveStops(() -> new SettingHandler(NO_ACTIVITY, 2).apply(true));
        saveStops(() -> new SettingHandler(NO_ACTIVITY, 6).apply(true));
        saveStops(() -> new SettingHandler(NO_ACTIVITY, 7).apply(true));
        saveStops(() -> new SettingHandler(NO_ACTIVITY, 8).apply(true));
        saveStops(() -> new SettingHandler(NO_ACTIVITY, 14).apply(true));
        assertTrue(settings.foregroundLastAppWhenScreenOff && settings.backgroundIntent && settings.ignorePushBroadcasts
                && settings.trimMemoryUnfreeze && settings.absoluteFreeze && settings.compatibleMode
                && settings.disableDoze && settings.accessibilityCheck && settings.ignoreXposedModule
                && settings.binderFreeze && settings.rotationUnfreeze && settings.increaseThawingFrequency
                && settings.computeOOM && settings.disableDontKill && settings.useFreezerMemoryManagement
                && settings.bootFreeze);
        assertFalse(settings.proMode || settings.suExecute || settings.debugMode || settings.disableForceTotalFreeze);

        saveStops(() -> SettingAction.BINDER_FREEZE.apply(false));
        assertFalse(settings.binderFreeze);
    }

    // The rotation-delay row (SettingHandler: ActionOption over SettingAction.DEFAULT_WHITELIST): a tap opens its
    // menu; the picked entry's label becomes the row's value and its action stores the delay.
    @Test
    public void menuRowOpensItsMenuAndThePickSetsTheValue() {
        PageBuilder page = new PageBuilder("");
        ActionOption value = new ActionOption(SettingActivity.intToString(settings.rotationUnfreezeDelay),
                SettingAction.DEFAULT_WHITELIST);
        PageBuilder.addClickCallback(page, new OptionItem("delay", null, 510), value);
        tap(show(page));
        ShadowLooper.idleMainLooper();

        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = popup.getListView();
        assertEquals(6, items.getAdapter().getCount());
        int[] delays = {2, 2, 3, 5, 10, 15};
        for (int i = 0; i < delays.length; i++) {
            View item = items.getChildAt(i);
            saveStops(item::performClick);
            assertEquals(delays[i], settings.rotationUnfreezeDelay);
        }
        // The labels are hidden (empty), so the row now shows an empty value.
        assertEquals("", value.view.getText().toString());
        assertEquals("", value.value);
    }

    // The other menus' entries, each with the value it stores (their labels come from the activity's resources).
    @Test
    public void menuEntriesSetTheirValues() {
        for (int i = 0; i <= 5; i++) {
            saveStops(new FreezeModeAction(NO_ACTIVITY, i)::getValue);
            assertEquals(i, settings.freezeMethod);
        }
        for (int i = 0; i <= 2; i++) {
            saveStops(new FreezeModeAction(NO_ACTIVITY, 6 + i)::getValue);
            assertEquals(i, settings.batteryOptControlMode);
        }
        MenuBuilder preferV2 = new MenuBuilder();
        new SettingHandler(NO_ACTIVITY, 12).apply(preferV2);
        MenuBuilder freezerMode = new MenuBuilder();
        new SettingHandler(NO_ACTIVITY, 13).apply(freezerMode);
        for (int i = 0; i <= 1; i++) {
            saveStops(preferV2.items.get(i).action::getValue);
            assertEquals(i, settings.preferV2Mode);
            saveStops(freezerMode.items.get(i).action::getValue);
            assertEquals(i, settings.freezerMode);
        }
        // The binder-thaw menu (BinderModeHandler): modes 0 to 6, then 7 (disable)
        for (int i = 0; i <= 6; i++) {
            saveStops(new FreezeModeAction(NO_ACTIVITY, 17 + i)::getValue);
            assertEquals(i, settings.binderMode);
        }
        saveStops(ModeOption.binderMode7::getValue);
        assertEquals(7, settings.binderMode);

        ModeOption[] provider = {ModeOption.PROVIDER_IGNORE, ModeOption.PROVIDER_BLOCK, ModeOption.PROVIDER_UNFREEZE,
                ModeOption.PROVIDER_ONLY_BLOCK_DOCUMENTS, ModeOption.PROVIDER_ONLY_UNFREEZE_DOCUMENTS,
                ModeOption.PROVIDER_RESTRICT_UNFREEZE};
        for (int i = 0; i < provider.length; i++) {
            saveStops(provider[i]::getValue);
            assertEquals(i, settings.getProviderProcessingMode);
        }
        ModeOption[] compact = {ModeOption.COMPACT_DISABLE, ModeOption.COMPACT_ANON, ModeOption.COMPACT_FILE,
                ModeOption.COMPACT_FULL};
        for (int i = 0; i < compact.length; i++) {
            saveStops(compact[i]::getValue);
            assertEquals(i, settings.compactMode);
        }
        ModeOption[] language = {ModeOption.LOG_ENGLISH, ModeOption.LOG_SIMPLIFIED_CHINESE,
                ModeOption.LOG_TRADITIONAL_CHINESE, ModeOption.LOG_TAIWAN_CHINESE, ModeOption.LOG_JAPANESE};
        for (int i = 0; i < language.length; i++) {
            saveStops(language[i]::getValue);
            assertEquals(i, settings.logLanguageMode);
        }
        saveStops(ModeOption.LOG_DEBUG::getValue);
        assertEquals(1, settings.logLevelMode);
        saveStops(ModeOption.LOG_INFO::getValue);
        assertEquals(0, settings.logLevelMode);

        // Log print: closing it is what hides the level and language rows (SettingHandler reads getLogPrintMode)
        saveStops(ModeOption.LOG_XPOSED::getValue);
        assertEquals(LogPrintMode.XPOSED, AppOpsChecker.getLogPrintMode());
        saveStops(ModeOption.LOG_CLOSE::getValue);
        assertEquals(LogPrintMode.OFF, AppOpsChecker.getLogPrintMode());
        saveStops(ModeOption.LOG_FILE::getValue);
        assertEquals(0, settings.logPrintMode);
    }
}
