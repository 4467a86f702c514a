/*
 * Checks that the per-app and global mode getters of AppOpsChecker and SharedHelpers turn stored
 * integer settings into their enum values. Per-app values go into the settings maps under the key
 * that AppUtils.appendSuffix builds for user 10. Each getter is then read back for that same user
 * and package. Global values only take effect once the debug and pro switches are on. The
 * SharedState rule gives the test its own shared state.
 */
package app.freezer;

import static org.junit.Assert.assertEquals;

import app.hook.support.AppUtils;
import app.state.BackgroundPlayMode;
import app.state.CompactMode;

import com.alibaba.fastjson2.SharedHelpers;

import modes.ProcessMode;
import modes.ProcessType;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.SharedState;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import state.ResultCode;

@RunWith(RobolectricTestRunner.class)
public final class AppOpsCheckerTest {
    @Rule
    public final SharedState state = new SharedState();
    private static final String APP = "com.example.app";

    @Test
    public void modesAreReadUnderTheKeyTheSettingsPagesWrite() {
        GlobalVars.appSettings = new ApplicationSettings();
        GlobalVars.globalSettings = new GlobalSettings();
        // The per-app page (BindingAction) keys user 10's app so; the engine reads with appendIndex
        String key = AppUtils.appendSuffix("10", APP, true);
        BackgroundPlayMode[] play = BackgroundPlayMode.values();
        // Each string holds one flag per mode index, read with charAt(mode): mode 2 must be active
        // but not blocked (media '1', audio '0'), and mode 3 must be blocked but not active (media
        // '0', audio '1').
        String media = "01100", audio = "01011";
        for (int mode = 0; mode < play.length; mode++) {
            GlobalVars.appSettings.backgroundPlayCheckApps.put(key, mode);
            assertEquals(play[mode], AppOpsChecker.getBackgroundPlayState(10, APP));
            assertEquals(media.charAt(mode) == '1', AppOpsChecker.isBackgroundPlayActive(10, APP));
            assertEquals(audio.charAt(mode) == '1', AppOpsChecker.isBackgroundPlayBlocked(10, APP));
            GlobalVars.appSettings.foregroundCheckApps.put(key, mode);
            // Foreground-check values 0 to 2 map by ordinal onto ResultCode, and any value of 3 or
            // more falls back to DEFAULT.
            assertEquals(mode < 3 ? ResultCode.values()[mode] : ResultCode.DEFAULT, SharedHelpers.getForegroundCheckMode(10, APP));
        }
        // Another user's app, or no value, is off
        assertEquals(BackgroundPlayMode.NONE, AppOpsChecker.getBackgroundPlayState(0, APP));
        assertEquals(ResultCode.DEFAULT, SharedHelpers.getForegroundCheckMode(0, APP));
        // A null stored under the key reads as NONE, the same as a missing entry.
        GlobalVars.appSettings.backgroundPlayCheckApps.put(key, null);
        assertEquals(BackgroundPlayMode.NONE, AppOpsChecker.getBackgroundPlayState(10, APP));

        // Global modes behind their switches: battery optimisation and compaction in debug mode, the
        // provider handling in pro mode
        GlobalSettings settings = GlobalVars.globalSettings;
        settings.batteryOptControlMode = 2;
        settings.compactMode = 3;
        settings.getProviderProcessingMode = 3;
        // With debugMode and proMode still false, the stored 2, 3 and 3 do not come through as
        // they do later: battery and compaction give their defaults, and provider processing gives
        // FIVE.
        assertEquals(ProcessType.DEFAULT, SharedHelpers.getBatteryOptControlMode());
        assertEquals(CompactMode.NONE, AppOpsChecker.getCompactMode());
        assertEquals(ProcessMode.FIVE, SharedHelpers.getProviderProcessingMode());
        settings.debugMode = settings.proMode = true;
        assertEquals(ProcessType.TWO, SharedHelpers.getBatteryOptControlMode());
        assertEquals(CompactMode.HEAVY, AppOpsChecker.getCompactMode());
        assertEquals(ProcessMode.THREE, SharedHelpers.getProviderProcessingMode());
        // An out-of-range provider value such as 9 falls back to DEFAULT, even with pro mode on.
        settings.getProviderProcessingMode = 9;
        assertEquals(ProcessMode.DEFAULT, SharedHelpers.getProviderProcessingMode());
    }
}
