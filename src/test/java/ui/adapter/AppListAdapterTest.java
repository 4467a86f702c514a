/*
 * Renders one AppListAdapter row per AppInfo and reads which tag views are VISIBLE and what the
 * background tag and package name say. The cases show which tags follow from the app being a
 * system app, the whitelist, the system blacklist and the foreground mode. They also show the
 * priority among the background labels and which per-app settings raise the "other" hint. Some
 * cases change GlobalVars.globalSettings along the way, so later assertions in the same test
 * depend on those switches staying set.
 */
package ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.info.AppInfo;
import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.MainActivity;
import nep.timeline.freezer.MainScreen;
import nep.timeline.freezer.R;
import nep.timeline.freezer.SharedState;

@RunWith(RobolectricTestRunner.class)
public final class AppListAdapterTest {
    @Rule
    public final SharedState state = new SharedState();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = MainScreen.behindCheck();
    }

    @Test
    public void listTagsFollowTheAppsKindAndLists() {
        // user app: the white tag when whitelisted; system app: the black tag when blacklisted
        assertEquals("white", tags(row(app(false, true, false, 1))));
        // A blacklisted system app with mode 0 shows only the black tag, because mode 0 adds no
        // background tag.
        assertEquals("black", tags(row(app(true, false, true, 0))));
        // A user app on neither list with mode 0 gets no tag at all.
        assertEquals("", tags(row(app(false, false, false, 0))));
        // a setting's tag (here the direct mode) on frozen apps only: user apps off the whitelist, blacklisted system apps
        assertEquals("background", tags(row(app(false, false, false, 1))));
        assertEquals("black background", tags(row(app(true, false, true, 1))));
        // A system app that is not blacklisted does not count as frozen, so its mode 1 adds no
        // background tag.
        assertEquals("", tags(row(app(true, false, false, 1))));
        // battery optimisation (idle list) unless whitelisted and not blacklisted
        AppInfo idle = app(false, false, false, 0);
        // Being on the idle list alone is enough for the battery tag.
        idle.isIdleApp = true;
        assertEquals("battery", tags(row(idle)));
        idle.isWhiteApp = true;
        // Once the app is whitelisted, the battery tag is replaced by the white tag.
        assertEquals("white", tags(row(idle)));
    }

    @Test
    public void backgroundTagTextByPriorityAndOtherConfigHint() {
        AppInfo info = app(false, false, false, 2);
        // Mode 2 is labelled "Foreground service" and mode 1 "Direct app". The following steps
        // each set a flag that overrides the label before it: absolute app, then the global
        // absolute-freeze switch, then the location check, then background play.
        assertEquals("Foreground service", text(row(info), R.id.app_background));
        info.foregroundCheck = 1;
        assertEquals("Direct app", text(row(info), R.id.app_background));
        info.isAbsoluteApp = true;
        assertEquals("Absolute app", text(row(info), R.id.app_background));
        GlobalVars.globalSettings.absoluteFreeze = true;
        assertEquals("Absolute ignore short app", text(row(info), R.id.app_background));
        info.locationCheck = 1;
        assertEquals("Location check", text(row(info), R.id.app_background));
        info.backgroundPlayCheck = 1;
        info.isBackgroundIntentApp = true;   // background intent, which background play covers
        View view = row(info);
        assertEquals("Background play", text(view, R.id.app_background));
        // Background play is on and the background-intent flag is set, yet no "other" tag appears,
        // because background play covers the intent case.
        assertEquals("background", tags(view));

        // other settings: processes on the lists, per-app switches, an OOM priority; binder freeze not when on for all
        info.killProcessCount = 1;
        // One process on the kill lists is enough to raise the "other" hint.
        assertEquals("background other", tags(row(info)));
        info.killProcessCount = 0;
        info.isBinderFreezeApp = true;
        assertEquals("background other", tags(row(info)));
        GlobalVars.globalSettings.binderFreeze = true;
        GlobalVars.globalSettings.proMode = true;
        // Both global switches, binderFreeze and proMode, are set here. With them set, the per-app
        // binder flag no longer raises the "other" hint.
        assertEquals("background", tags(row(info)));
        info.oomPriority = 2;
        // An OOM priority of 2 raises the "other" hint even while binder freeze is on for all
        // apps.
        assertEquals("background other", tags(row(info)));

        // the user id before the package name where it is not 0
        info.userId = 10;
        // With user 10, the expected package text is "10", then MainScreen.HIDDEN, then "a.app".
        assertEquals("10" + MainScreen.HIDDEN + "a.app", text(row(info), R.id.package_name));
    }

    /**
     * Builds an app labelled "App" with package "a.app". The system argument sets FLAG_SYSTEM in
     * the flags, and foregroundMode is stored as foregroundCheck.
     */
    private static AppInfo app(boolean system, boolean white, boolean blackSystem, int foregroundMode) {
        AppInfo info = new AppInfo();
        info.label = "App";
        info.packageName = "a.app";
        info.packageInfo = new PackageInfo();
        info.packageInfo.applicationInfo = new ApplicationInfo();
        info.packageInfo.applicationInfo.packageName = "a.app";
        info.packageInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.isWhiteApp = white;
        info.isBlackSystemApp = blackSystem;
        info.foregroundCheck = foregroundMode;
        return info;
    }

    private View row(AppInfo info) {
        // A new single-item adapter is built on each call, and position 0 is rendered with no
        // recycled view, so every row reflects the AppInfo's current fields.
        return new AppListAdapter(activity, List.of(info)).getView(0, null, new FrameLayout(activity));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // The tags shown, by name
    private static String tags(View row) {
        // Names are joined with single spaces in the fixed order of ids, so both tags shown gives
        // "black background" and never the reverse.
        StringBuilder shown = new StringBuilder();
        int[] ids = {R.id.white_app, R.id.black_app, R.id.battery_opt, R.id.app_background, R.id.other_config};
        String[] names = {"white", "black", "battery", "background", "other"};
        for (int i = 0; i < ids.length; i++) {
            // Only VISIBLE counts, so a tag that is GONE or INVISIBLE is left out alike.
            if (row.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                shown.append(shown.length() > 0 ? " " : "").append(names[i]);
            }
        }
        return shown.toString();
    }
}
