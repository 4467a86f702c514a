/*
 * Tests FreezeController through the Engine rule. It covers scheduled freezes passing from
 * TaskScheduler to the controller, the keep-alive rules that refuse a freeze and the reason each
 * one logs, and state updates that thaw an app and reschedule its freeze. It also covers thawing
 * through FrozenService and temporary unfreezes by package or by uid. Most checks read the
 * captured log or ask TaskScheduler's handler whether a freeze message is pending. Each test
 * starts from the rule's fresh settings and one package, com.example.app with uid 10123, for user
 * 0.
 */
package app.hook;

import static app.hook.Engine.freezePending;
import static app.hook.Engine.key;
import static app.hook.Engine.runScheduler;
import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;

import app.event.ListenerRegistry;
import app.event.FreezeListeners;
import app.freezer.AppOpsChecker;
import app.hook2.PackageRecord;
import app.log.LocalizedText;
import app.monitor.PendingApps;
import app.process.hook.AppInfoCache;
import app.process.hook.AppStateRegistry;
import app.process.hook.ScreenStatus;
import app.sched.PendingTask;
import app.sched.TaskScheduler;
import app.service.FrozenService;

import com.alibaba.fastjson2.SharedHelpers;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class FreezeControllerTest {
    @Rule
    public final Engine engine = new Engine();
    private PackageRecord record;

    @Before
    public void setUp() {
        record = Engine.app(0, "com.example.app", 10123);
    }

    // Submits a freeze of a fresh app set up so; returns the reason logged for keeping it, or null
    private String refusal(boolean urgent, Consumer<PackageRecord> setup) {
        PackageRecord app = Engine.app(0, "com.example.kept", 10124);
        // Fresh ApplicationSettings on each call, so list and map entries from an earlier case
        // cannot keep or free this app.
        GlobalVars.appSettings = new ApplicationSettings();
        setup.accept(app);
        // Clearing the log first means the index search can only find this submission's line.
        engine.clearLog();
        engine.controller.submit(new PendingTask(app, urgent, -1, 0L));
        int at = engine.log().indexOf(key(app) + " ");
        // The rest of the log after the key and one space, trimmed, is the reason: a window gives
        // exactly the IS_IN_FOREGROUND text, and no line for the key gives null.
        return at < 0 ? null : engine.log().substring(at + key(app).length() + 1).trim();
    }

    private String refusal(Consumer<PackageRecord> setup) {
        return refusal(false, setup);
    }

    private static String text(LocalizedText text) {
        return text.getLocalizedText();
    }

    @Test
    public void scheduledFreezeReachesTheControllerAndStopsWithoutTrackedProcesses() {
        record.state.hasWindow = true;
        TaskScheduler.post(record, 2000L);
        // At 1999 ms of the 2000 ms delay the message is still queued; one more millisecond makes
        // it due and it is handled.
        runScheduler(1999L);
        assertTrue(freezePending(record));
        runScheduler(1L);
        assertFalse(freezePending(record));
        // TaskHandler -> TaskDispatcher(17) -> FreezeController.submit, which keeps the app in the foreground
        assertTrue(engine.log().contains(key(record) + " " + text(LocalizedText.IS_IN_FOREGROUND)));

        // Nothing keeps it now; but no process of it is tracked (an AppRecord reads hidden ProcessRecord
        // fields), so the freeze stops there, unmarked
        record.state.hasWindow = false;
        TaskScheduler.post(record, 0L);
        runScheduler(0L);
        assertFalse(record.state.frozen);
    }

    @Test
    public void keepAliveRulesRefuseTheFreeze() {
        String foreground = text(LocalizedText.IS_IN_FOREGROUND);
        assertEquals(foreground, refusal(app -> app.state.hasWindow = true));
        assertEquals(foreground, refusal(app -> app.state.imeShown = true));
        assertEquals(foreground, refusal(app -> app.state.hasServiceConnection = true));
        assertEquals(foreground, refusal(app -> app.state.hasForegroundProcess = true));
        // The last-foreground rule applies only with this setting on and the screen off, and it
        // refuses the app set as currentEntry.
        GlobalVars.globalSettings.foregroundLastAppWhenScreenOff = true;
        ScreenStatus.screenOn = false;
        assertEquals(text(LocalizedText.IS_LAST_FOREGROUND_APP_BEFORE_SCREEN_OFF), refusal(app -> engine.appListHook.currentEntry = app));
        // The screen is turned back on so that later cases are not refused by this rule.
        ScreenStatus.screenOn = true;

        // Background play, per app: mode 3 checks audio, 2 media, 1 both, each where its check is on
        LocalizedText[] play = {LocalizedText.IS_PLAYING_AUDIO_AND_MEDIA, LocalizedText.IS_PLAYING_MEDIA, LocalizedText.IS_PLAYING_AUDIO};
        for (int mode = 1; mode <= 3; mode++) {
            // The loop index is copied because the lambda needs an effectively final value, and
            // both playing flags are set so the logged reason shows which check each mode ran.
            int checked = mode;
            assertEquals(text(play[mode - 1]), refusal(app -> {
                GlobalVars.appSettings.backgroundPlayCheckApps.put(key(app), checked);
                app.state.playingAudio = app.state.playingMedia = true;
            }));
        }
        // A play mode is set but nothing is playing, so no reason is logged.
        assertNull(refusal(app -> GlobalVars.appSettings.backgroundPlayCheckApps.put(key(app), 1)));

        assertEquals(text(LocalizedText.IS_RECORDING), refusal(app -> app.state.recording = true));
        // Recording does not keep an app that is on ignoreRecordingApps.
        assertNull(refusal(app -> {
            app.state.recording = true;
            GlobalVars.appSettings.ignoreRecordingApps.add(key(app));
        }));
        assertEquals(text(LocalizedText.IS_KEEPING_NOTIFICATION), refusal(app -> app.state.keptByNotification = true));
        assertEquals(text(LocalizedText.USING_ACCESSIBILITY_SERVICE),
                refusal(app -> app.state.accessibilityServices.add(new ComponentName(app.packageName, "A11y"))));
        assertEquals(text(LocalizedText.IS_LOCATION), refusal(app -> app.state.locationActive = true));
        assertEquals(text(LocalizedText.CONNECTED_TO_VPN), refusal(app -> app.state.vpnConnected = true));
        assertEquals(text(LocalizedText.IN_BACKUP), refusal(app -> app.state.backup = true));

        // An urgent task (AppStateTracker, SystemServiceHook) freezes even a kept app
        assertNull(refusal(true, app -> app.state.hasWindow = true));
        // Never frozen: white-listed apps, system apps unless black-listed, anything before the HWID verification
        assertNull(refusal(app -> {
            app.state.hasWindow = true;
            GlobalVars.appSettings.whiteApps.add(key(app));
        }));
        assertNull(refusal(app -> {
            app.state.hasWindow = true;
            app.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        }));
        // An app on blackSystemApps is still refused for its window.
        assertEquals(foreground, refusal(app -> {
            app.state.hasWindow = true;
            GlobalVars.appSettings.blackSystemApps.add(key(app));
        }));
        // With verification off nothing is logged for the app, even with a window; verified stays
        // false for the rest of this test.
        GlobalVars.verified = false;
        assertNull(refusal(app -> app.state.hasWindow = true));
    }

    @Test
    public void keepAliveStatesThawOnAndScheduleTheFreezeOff() {
        FreezeController controller = engine.controller;
        // Windows: the first thaws and drops the pending freeze, losing the last schedules one
        TaskScheduler.post(record, 60_000L);
        record.setFrozen(true);
        SharedHelpers.updateWindowState(controller, record, true, "w1");
        SharedHelpers.updateWindowState(controller, record, true, "w2");
        // The first window thaws the app and cancels the queued freeze, and the second window
        // changes neither.
        assertFalse(record.state.frozen || freezePending(record));
        SharedHelpers.updateWindowState(controller, record, false, "w1");
        // With one of the two windows still open no freeze is scheduled; only losing the last
        // window schedules one.
        assertFalse(freezePending(record));
        SharedHelpers.updateWindowState(controller, record, false, "w2");
        assertFalse(record.state.hasWindow);
        assertTrue(freezePending(record));

        // Kept notifications, for apps on the notification list
        HashSet<String> keys = new HashSet<>(Set.of("n1"));
        // The app is not yet on notificationKeepApps, so its keys do not keep it.
        AppOpsChecker.updateNotificationKeys(controller, record, keys);
        assertFalse(record.state.keptByNotification);
        GlobalVars.appSettings.notificationKeepApps.add(key(record));
        record.setFrozen(true);
        AppOpsChecker.updateNotificationKeys(controller, record, keys);
        assertTrue(record.state.keptByNotification);
        assertFalse(record.state.frozen || freezePending(record));
        // An empty key set ends the keep and schedules the freeze.
        AppOpsChecker.updateNotificationKeys(controller, record, new HashSet<>());
        assertTrue(freezePending(record));

        // Location listeners, counted, for apps with a location mode
        GlobalVars.appSettings.locationCheckApps.put(key(record), 1);
        record.setFrozen(true);
        // Listeners are counted, so two adds and one removal leave one active and the app stays
        // thawed.
        AppOpsChecker.updateLocationListeners(controller, record, true);
        AppOpsChecker.updateLocationListeners(controller, record, true);
        AppOpsChecker.updateLocationListeners(controller, record, false);
        assertTrue(record.state.locationActive);
        assertFalse(record.state.frozen || freezePending(record));
        AppOpsChecker.updateLocationListeners(controller, record, false);
        assertFalse(record.state.locationActive);
        assertTrue(freezePending(record));
    }

    @Test
    public void thawCancelsThePendingFreezeAndClearsTheState() {
        // NET_MONITOR is registered so that the thaw's end event reaches the network monitor,
        // which takes the app off PendingApps.
        ListenerRegistry.addListener(FreezeListeners.NET_MONITOR);
        PendingApps.pendingApps.add(record);
        record.setFrozen(true);
        // setFrozen also adds the record to AppStateRegistry.pendingPackages, which the thaw must
        // clear.
        assertTrue(AppStateRegistry.pendingPackages.contains(record));
        TaskScheduler.post(record, 10_000L);
        PendingTask urgent = new PendingTask(record, true, -1, 1000L);
        // An urgent task in a group 3 s away; the thaw must cancel it as well as the plain freeze.
        TaskScheduler.scheduleGroup(urgent, 3000L);

        // The app's thaw (FrozenService.thaw) -> TaskScheduler -> TaskDispatcher(17) -> FreezeController.thaw
        new FrozenService().thaw(record.packageName, 0);
        // The thaw is posted to the scheduler, so it only runs once the looper is idled at time
        // zero.
        runScheduler(0L);
        assertFalse(freezePending(record) || freezePending(urgent));
        assertFalse(record.state.frozen);
        assertFalse(AppStateRegistry.pendingPackages.contains(record));
        // ListenerRegistry.fireEnd -> NetMonitorHandler: no longer watched for network data
        assertFalse(PendingApps.pendingApps.contains(record));
    }

    @Test
    public void temporaryUnfreezeRefreezesAfterItsDelay() {
        FreezeController controller = engine.controller;
        // On an app that is not frozen, temporaryUnfreeze schedules no refreeze.
        controller.temporaryUnfreeze(record, "why", 5000L);
        assertFalse(freezePending(record));

        record.setFrozen(true);
        controller.temporaryUnfreeze(record, "why", 5000L);
        assertFalse(record.state.frozen);
        assertTrue(engine.log().contains(key(record) + " why"));
        // The refreeze is due at 5000 ms, and backup is set just before it so that the IN_BACKUP
        // refusal shows the refreeze ran at that delay.
        runScheduler(4999L);
        record.state.backup = true;
        runScheduler(1L);
        assertTrue(engine.log().contains(key(record) + " " + text(LocalizedText.IN_BACKUP)));

        // By uid: every package of it, as AppInfoCache lists them
        PackageRecord shared = Engine.app(0, "com.example.shared", 10123);
        record.setFrozen(true);
        shared.setFrozen(true);
        controller.unfreezeUid(10123, 2000L, "uid");
        assertFalse(record.state.frozen || shared.state.frozen);
        assertTrue(freezePending(record) && freezePending(shared));
    }
}
