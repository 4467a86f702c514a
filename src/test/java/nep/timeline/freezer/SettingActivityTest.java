package nep.timeline.freezer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.screen.BinderRegistry;
import app.service.FileService;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;
import strings.StringDecoder;

/**
 * Opening the settings page and the per-app page, as Android creates them.
 */
@RunWith(RobolectricTestRunner.class)
public final class SettingActivityTest {

    @Before
    public void setUp() {
        BinderRegistry.binders.clear();
        GlobalVars.globalSettings = new GlobalSettings();
    }

    // Both constructors load the settings through the FileService binder (SettingsStore.load). No file exists at the
    // hidden settings path, so load starts new defaults and saves them; FileService's write to the hidden path fails,
    // and logging that failure stops in Logger's static header (a hidden property name). Neither page gets made.
    @Test
    public void bothPagesStopAtTheFirstSave() {
        BinderRegistry.register(StringDecoder.decode(new byte[]{}, new byte[]{}), new FileService());
        GlobalSettings before = GlobalVars.globalSettings;
        before.proMode = true;

        assertThrows(LinkageError.class, () -> Robolectric.buildActivity(SettingActivity.class));
        assertNotSame(before, GlobalVars.globalSettings);
        assertFalse(GlobalVars.globalSettings.proMode);

        assertThrows(LinkageError.class, () -> Robolectric.buildActivity(SubActivity.class));
    }
}
