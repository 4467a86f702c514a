/*
 * Tests AppTask in both of its kinds: kind 0 loads the app list into the activity, and kind 1 runs
 * the update check. Each test gets a MainActivity from MainScreen.behindCheck and installs
 * packages through Robolectric's package manager. It then runs the task on the test thread and
 * idles the main looper so work posted to the UI runs before the list or adapter is read. tearDown
 * clears the user-service flag that the second test turns on, so later tests start with it off.
 */
package app.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.hook.support.AppUtils;
import app.info.AppInfo;
import common.VersionParser;
import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.MainActivity;
import nep.timeline.freezer.MainScreen;
import nep.timeline.freezer.SharedState;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;

@RunWith(RobolectricTestRunner.class)
public final class AppTaskTest {
    @Rule
    public final SharedState state = new SharedState();

    @After
    public void tearDown() {
        // The list test sets this flag to true; putting it back to false keeps the state from
        // reaching the next test.
        MainScreen.userServiceUnderHiddenName(false);
    }

    @Test
    public void listLoadStopsAtHiddenUserServiceName() throws Exception {
        MainActivity activity = MainScreen.behindCheck();
        MainScreen.install("a.plain", "Plain", false);

        // With the flag left off, the load throws before any app is added, which the next line
        // confirms by finding the list still empty.
        assertThrows(NullPointerException.class, () -> new AppTask(activity, 0).run());
        assertTrue(activity.appList.isEmpty());
    }

    @Test
    public void listLoadBehindUserServiceReadsSettingsFiltersAndSorts() throws Exception {
        MainActivity activity = MainScreen.behindCheck();
        MainScreen.userServiceUnderHiddenName(true);
        MainScreen.install("a.plain", "Plain", false);
        MainScreen.install("a.white", "White", false);
        MainScreen.install("a.black", "Black", true);
        MainScreen.install("a.absolute", "Absolute", false);
        MainScreen.install("a.binder", "Binder", false);
        MainScreen.install("a.core", "Core", false);
        // Moves a.core to uid 1000 so the load has a package it must filter out, which the order
        // check below asserts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("a.core").applicationInfo.uid = 1000;
        ApplicationSettings settings = GlobalVars.appSettings;
        // Each settings key is built with AppUtils.appendIndex and index 0, the same form the load
        // looks up for these packages.
        settings.whiteApps.add(AppUtils.appendIndex(0, "a.white"));
        settings.blackSystemApps.add(AppUtils.appendIndex(0, "a.black"));
        settings.absoluteApps.add(AppUtils.appendIndex(0, "a.absolute"));
        settings.binderFreezeApps.add(AppUtils.appendIndex(0, "a.binder"));
        // Two kill-list entries for processes of a.white; both count toward its killProcessCount
        // of 2, while the single process-whitelist entry gives a whiteProcessCount of 1.
        settings.killProcessList.add(AppUtils.appendIndex(0, "a.white:push"));
        settings.killProcessList.add(AppUtils.appendIndex(0, "a.white:web"));
        settings.whiteProcessList.add(AppUtils.appendIndex(0, "a.white"));

        new AppTask(activity, 0).run();
        // Draining the main looper runs whatever the task posted, so MainScreen.packages and the
        // adapter see the finished list.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> order = MainScreen.packages(activity);
        assertFalse(order.contains("a.core"));   // uid below 10000
        // Whitelisted user app, then blacklisted system app, then the per-app absolute and binder flags
        assertEquals(List.of("a.white", "a.black", "a.absolute", "a.binder"), order.subList(0, 4));
        // Index above 3 means a.plain sorts after all four flagged apps.
        assertTrue(order.indexOf("a.plain") > 3);
        // The adapter shows exactly the entries held in appList.
        assertEquals(activity.appList.size(), activity.appAdapter.getCount());
        AppInfo white = (AppInfo) activity.appList.get(0);
        AppInfo black = (AppInfo) activity.appList.get(1);
        assertTrue(white.isWhiteApp && !white.isBlackSystemApp && black.isBlackSystemApp && !black.isWhiteApp);
        assertTrue(((AppInfo) activity.appList.get(2)).isAbsoluteApp && ((AppInfo) activity.appList.get(3)).isBinderFreezeApp);
        assertEquals(2, white.killProcessCount);   // its processes on the kill list
        assertEquals(1, white.whiteProcessCount);   // on the process whitelist
        assertEquals("White", white.label);
        assertEquals(0, white.userId);   // the user id

        // Where a flag is on for every app, it no longer brings an app forward
        GlobalVars.globalSettings.absoluteFreeze = true;
        // This second run is read without idling the main looper, and a.absolute drops out of the
        // first three places.
        new AppTask(activity, 0).run();
        assertEquals(List.of("a.white", "a.black", "a.binder"), MainScreen.packages(activity).subList(0, 3));
    }

    @Test
    public void updateCheckSkippedAtHiddenUrlAndVersionParsed() throws Exception {
        MainActivity activity = MainScreen.behindCheck();
        // Baseline, so the check below counts only toasts that this run shows.
        int toasts = ShadowToast.shownToastCount();

        new AppTask(activity, 1).run();
        shadowOf(Looper.getMainLooper()).idle();
        // No new toast and no started activity show that the check stopped before reporting
        // anything.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The fetched text is the version number (its lines joined)
        assertEquals(27, VersionParser.parse(" 27 "));
    }
}
