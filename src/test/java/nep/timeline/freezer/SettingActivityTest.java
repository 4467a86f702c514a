package nep.timeline.freezer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.applist.DeviceMode;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

/**
 * The settings page as Android creates it. Its constructor loads the settings through the FileService binder: no
 * file at the hidden path, so the defaults, which it saves (the write to the hidden path fails and is logged).
 */
@RunWith(RobolectricTestRunner.class)
public final class SettingActivityTest {
    /**
     * Resets the static state before and after each test, so every page is built from default
     * settings and the internal variant.
     */
    @Rule
    public final SharedState state = new SharedState();

    @Before
    public void setUp() {
        // Both tests need this: the page's constructor loads the settings through the FileService
        // binder.
        Pages.fileServiceUnderHiddenName();
    }

    // An internal build (the default variant) adds the HWID row: the HWID service stands under the hidden name that
    // holds the FileService and refuses the call, and the page's error handling then stops at the clipboard service,
    // whose name is hidden too.
    @Test
    public void internalBuildLoadsTheSettingsAndStopsAtTheHwidRow() {
        // Set before the page is built, so the false read afterwards shows that the constructor
        // replaced the settings with the loaded defaults.
        GlobalVars.globalSettings.proMode = true;
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class);
        assertFalse(GlobalVars.globalSettings.proMode);
        assertThrows(NullPointerException.class, page::setup);
    }

    // An official build has no HWID row: the page shows SettingHandler's rows for the loaded settings (pro rows only in
    // pro mode). A switch writes its setting, saves it and says so; the version line, tapped more than five times in
    // quick succession, turns pro mode on (FreezeModeAction 16).
    @Test
    public void officialBuildShowsTheRowsAndTheVersionLineTurnsProModeOn() throws Throwable {
        // Set before the page is built, so that no HWID row is added.
        GlobalVars.deviceMode = DeviceMode.OFFICIAL;
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ViewGroup rows = Pages.rows(activity);
        // This is the row count for default settings with pro mode off. Any row added to or
        // removed from SettingHandler changes it.
        assertEquals(21, rows.getChildCount());
        ViewGroup freezeMethod = Pages.row(rows, activity.getString(R.string.freeze_method));
        assertEquals(activity.getString(R.string.auto), Pages.value(freezeMethod).getText().toString());
        assertNull(Pages.row(rows, activity.getString(R.string.pro_mode)));
        // headings have no action
        assertFalse(Pages.row(rows, activity.getString(R.string.developer)).getChildAt(0).hasOnClickListeners());

        ViewGroup bootFreeze = Pages.row(rows, activity.getString(R.string.boot_freeze));
        GlobalSettings settings = GlobalVars.globalSettings;
        Pages.saved(() -> Pages.tap(bootFreeze));
        assertTrue(((Switch) Pages.value(bootFreeze)).isChecked());
        assertTrue(settings.bootFreeze);
        // Runs the work the tap posted to the main thread before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.config_set_after_reboot), ShadowToast.getTextOfLatestToast());

        // The version line is the first child of the last row.
        TextView version = (TextView) ((ViewGroup) rows.getChildAt(rows.getChildCount() - 1)).getChildAt(0);
        // Five taps are not more than five, so pro mode stays off. The sixth tap below turns it
        // on.
        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        // The taps did not replace the settings object, so settings still refers to the live one.
        assertSame(settings, GlobalVars.globalSettings);
        assertFalse(settings.proMode);
        // The sixth tap is the one expected to save.
        Pages.saved(version::performClick);
        assertTrue(settings.proMode);

        // Opened again, with pro mode on as the load would have read it back: the pro rows show
        ActivityController<SettingActivity> again = Robolectric.buildActivity(SettingActivity.class);
        // Assigned after buildActivity, whose constructor loaded the defaults again with pro mode
        // off, and before setup builds the rows.
        GlobalVars.globalSettings = settings;
        assertNotNull(Pages.row(Pages.rows(again.setup().get()), activity.getString(R.string.pro_mode)));
    }
}
