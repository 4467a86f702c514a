/*
 * Checks that each control on the settings page writes its own GlobalSettings field: a popup-menu
 * row, the switches reached through SettingAction and SettingHandler, and the menu entries reached
 * through FreezeModeAction, ModeOption and MenuBuilder items. setUp registers the file service,
 * builds the activity without running its lifecycle and caches the global settings object. Only
 * the menu-row test runs setup(), and it first sets the device mode that the row depends on. Every
 * change goes through Pages.saved, so each write is also checked for being saved.
 */
package app.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import app.ui.popup.MenuBuilder;
import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.Pages;
import nep.timeline.freezer.R;
import nep.timeline.freezer.SettingActivity;
import nep.timeline.freezer.SharedState;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

/**
 * The settings page's switches and menu entries (SettingActivityTest opens the page). Each change writes its setting
 * and saves it through SettingsLoader.reload() and the FileService binder (Pages.saved).
 */
@RunWith(RobolectricTestRunner.class)
public final class SettingsMenuTest {
    @Rule
    public final SharedState state = new SharedState();

    /**
     * Built in setUp without setup(); the menu-row test replaces it with a fully set-up instance.
     */
    private SettingActivity activity;
    /**
     * Cached reference to GlobalVars.globalSettings. It is read again after setup() so the
     * assertions use the object GlobalVars holds at that time.
     */
    private GlobalSettings settings;

    @Before
    public void setUp() {
        // Done before the activity is built so the saves triggered by the tests have a file
        // service to go through.
        Pages.fileServiceUnderHiddenName();
        // Switch and menu actions are called directly in the other tests, so the activity only
        // needs to exist here, not to be created or shown.
        activity = Robolectric.buildActivity(SettingActivity.class).get();
        settings = GlobalVars.globalSettings;
    }

    // A menu row (an official build's freeze method row, SettingHandler 4): a tap opens its menu; the picked entry
    // stores its value and its label becomes the row's value.
    @Test
    public void menuRowOpensItsMenuAndThePickSetsTheValue() throws Throwable {
        // Must be set before setup() builds the rows, or the freeze-method row may not appear on
        // the page.
        GlobalVars.deviceMode = DeviceMode.OFFICIAL;
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings = GlobalVars.globalSettings;
        ViewGroup row = Pages.row(Pages.rows(activity), activity.getString(R.string.freeze_method));
        // Counts down so the last pick is entry 0, the only entry whose label is checked below.
        // Each pass taps again because a pick closes the popup, as the assertion at the end of the
        // loop confirms.
        for (int i = 5; i >= 0; i--) {
            Pages.tap(row);
            // The tap shows the popup through the main looper; idling first makes the latest
            // ListPopupWindow the one just opened.
            shadowOf(Looper.getMainLooper()).idle();
            ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
            ListView items = popup.getListView();
            // Six entries, whose position is the stored value: picking child i leaves freezeMethod
            // equal to i.
            assertEquals(6, items.getAdapter().getCount());
            Pages.saved(items.getChildAt(i)::performClick);
            assertEquals(i, settings.freezeMethod);
            assertFalse(popup.isShowing());
        }
        // The entries' labels are hidden (empty) but the first
        assertEquals(activity.getString(R.string.auto), Pages.value(row).getText().toString());
    }

    // Each switch of the page writes its own field.
    @Test
    public void everySwitchWritesItsOwnField() throws Throwable {
        // The ten SettingAction switches, each turned on once; their fields make up the first ten
        // of the sixteen checked below.
        SettingAction[] actions = {SettingAction.FOREGROUND_LAST_APP_WHEN_SCREEN_OFF, SettingAction.BACKGROUND_INTENT,
                SettingAction.IGNORE_PUSH_BROADCASTS, SettingAction.TRIM_MEMORY_UNFREEZE, SettingAction.ABSOLUTE_FREEZE,
                SettingAction.COMPATIBLE_MODE, SettingAction.DISABLE_DOZE, SettingAction.ACCESSIBILITY_CHECK,
                SettingAction.IGNORE_XPOSED_MODULE, SettingAction.BINDER_FREEZE};
        for (SettingAction action : actions) {
            Pages.saved(() -> action.apply(true));
        }
        // SettingHandler types 0, 2, 6, 7, 8 and 14 cover the six remaining fields,
        // rotationUnfreeze through bootFreeze.
        for (int type : new int[]{0, 2, 6, 7, 8, 14}) {
            Pages.saved(() -> new SettingHandler(activity, type).apply(true));
        }
        assertTrue(settings.foregroundLastAppWhenScreenOff && settings.backgroundIntent && settings.ignorePushBroadcasts
                && settings.trimMemoryUnfreeze && settings.absoluteFreeze && settings.compatibleMode
                && settings.disableDoze && settings.accessibilityCheck && settings.ignoreXposedModule
                && settings.binderFreeze && settings.rotationUnfreeze && settings.increaseThawingFrequency
                && settings.computeOOM && settings.disableDontKill && settings.useFreezerMemoryManagement
                && settings.bootFreeze);
        // Fields no switch here touched stay false, which shows that no switch also writes a
        // neighbouring field.
        assertFalse(settings.proMode || settings.suExecute || settings.debugMode || settings.disableForceTotalFreeze);

        // Turning a switch off clears its field, so apply stores the given value rather than only
        // setting it.
        Pages.saved(() -> SettingAction.BINDER_FREEZE.apply(false));
        assertFalse(settings.binderFreeze);
    }

    // The other menus' entries, each with the value it stores.
    @Test
    public void menuEntriesSetTheirValues() throws Throwable {
        // FreezeModeAction indexes 6 to 8 store index minus 6; for example, 7 gives
        // batteryOptControlMode 1.
        for (int i = 0; i <= 2; i++) {
            Pages.saved(new FreezeModeAction(activity, 6 + i)::getValue);
            assertEquals(i, settings.batteryOptControlMode);
        }
        // SettingHandler types 12 and 13 fill a MenuBuilder with their entries. Entry i's action
        // stores i in preferV2Mode or freezerMode respectively.
        MenuBuilder preferV2 = new MenuBuilder();
        new SettingHandler(activity, 12).apply(preferV2);
        MenuBuilder freezerMode = new MenuBuilder();
        new SettingHandler(activity, 13).apply(freezerMode);
        for (int i = 0; i <= 1; i++) {
            // Calling an entry's getValue is what stores its value, so Pages.saved wraps that
            // call.
            Pages.saved(preferV2.items.get(i).action::getValue);
            assertEquals(i, settings.preferV2Mode);
            Pages.saved(freezerMode.items.get(i).action::getValue);
            assertEquals(i, settings.freezerMode);
        }
        // The binder-thaw menu (BinderModeHandler): modes 0 to 6, then 7 (disable)
        for (int i = 0; i <= 6; i++) {
            // Binder modes use indexes 17 to 23; for example, 20 stores binderMode 3.
            Pages.saved(new FreezeModeAction(activity, 17 + i)::getValue);
            assertEquals(i, settings.binderMode);
        }
        Pages.saved(ModeOption.BINDER_MODE_DISABLE::getValue);
        assertEquals(7, settings.binderMode);

        // Each array lists its options in the order of the values they store, so array index i
        // must give field value i.
        ModeOption[] provider = {ModeOption.PROVIDER_IGNORE, ModeOption.PROVIDER_BLOCK, ModeOption.PROVIDER_UNFREEZE,
                ModeOption.PROVIDER_ONLY_BLOCK_DOCUMENTS, ModeOption.PROVIDER_ONLY_UNFREEZE_DOCUMENTS,
                ModeOption.PROVIDER_RESTRICT_UNFREEZE};
        for (int i = 0; i < provider.length; i++) {
            Pages.saved(provider[i]::getValue);
            assertEquals(i, settings.getProviderProcessingMode);
        }
        ModeOption[] compact = {ModeOption.COMPACT_DISABLE, ModeOption.COMPACT_ANON, ModeOption.COMPACT_FILE,
                ModeOption.COMPACT_FULL};
        for (int i = 0; i < compact.length; i++) {
            Pages.saved(compact[i]::getValue);
            assertEquals(i, settings.compactMode);
        }
        ModeOption[] language = {ModeOption.LOG_ENGLISH, ModeOption.LOG_SIMPLIFIED_CHINESE,
                ModeOption.LOG_TRADITIONAL_CHINESE, ModeOption.LOG_TAIWAN_CHINESE, ModeOption.LOG_JAPANESE};
        for (int i = 0; i < language.length; i++) {
            Pages.saved(language[i]::getValue);
            assertEquals(i, settings.logLanguageMode);
        }
        // Debug stores 1 and info stores 0, the reverse of the order in which they are picked
        // here.
        Pages.saved(ModeOption.LOG_DEBUG::getValue);
        assertEquals(1, settings.logLevelMode);
        Pages.saved(ModeOption.LOG_INFO::getValue);
        assertEquals(0, settings.logLevelMode);
        ModeOption[] print = {ModeOption.LOG_FILE, ModeOption.LOG_XPOSED, ModeOption.LOG_CLOSE};
        // Walks from LOG_CLOSE down to LOG_FILE, so logPrintMode ends at 0 after taking the values
        // 2, 1 and 0.
        for (int i = print.length - 1; i >= 0; i--) {
            Pages.saved(print[i]::getValue);
            assertEquals(i, settings.logPrintMode);
        }
    }
}
