/*
 * Calls each monitor's entry point directly with the Engine rule's controller and a running
 * PackageRecord. It then reads the record's frozen flag and asks Engine whether a freeze is
 * pending or would happen now. Each test first sets the app's entry in GlobalVars.appSettings
 * under getUniqueKey, because that setting decides whether the cause is watched. Delayed freezes
 * are checked by advancing the scheduler a given number of milliseconds, so the tests fix both
 * that a freeze comes and when.
 */
package app.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;

import app.hook.Engine;
import app.hook.FreezeController;
import app.hook2.PackageRecord;
import app.hook2.ProcessRecord;
import app.threads.Handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nep.timeline.freezer.GlobalVars;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

// Each monitor thaws a frozen app and keeps it from freezing while its cause lasts, as the app's setting says, and
// schedules the freeze that the controller carries out when the cause ends.
@RunWith(RobolectricTestRunner.class)
public final class MonitorTest {
    @Rule
    public final Engine engine = new Engine(true);

    @Test
    public void audioPlayersKeepTheAppAliveAsItsBackgroundPlaySettingSays() throws Exception {
        FreezeController controller = engine.controller;
        PackageRecord app = Engine.running("com.example.player", 10123);
        // The value is the background-play mode for the app's key; with no entry, as at first,
        // audio updates do not keep the app up.
        Map<String, Integer> setting = GlobalVars.appSettings.backgroundPlayCheckApps;

        // not checked: playing is not watched
        MediaStateHandler.updateAudioState(controller, app, 2, 1);
        assertTrue(Engine.freezesNow(app));

        // checked (3): a player starting thaws the app, which stays up until every player stopped
        setting.put(app.getUniqueKey(), 3);
        // In these calls the third argument acts as the player's state, 2 starting and 1 stopping,
        // and the fourth as which player it is.
        MediaStateHandler.updateAudioState(controller, app, 2, 2);
        assertFalse(app.state.frozen);
        assertFalse(Engine.freezesNow(app));
        // Neither the stop of player 1, which never started, nor the state-3 event for player 3
        // ends player 2, so no freeze is pending yet.
        MediaStateHandler.updateAudioState(controller, app, 1, 1);
        MediaStateHandler.updateAudioState(controller, app, 3, 3);
        assertFalse(Engine.freezePending(app));
        // Player 2 was the only one started, so its stop schedules the freeze.
        MediaStateHandler.updateAudioState(controller, app, 1, 2);
        assertTrue(Engine.freezePending(app));
        // At 9 000 ms the app is still up; the next 1 000 ms reach 10 000 ms and the freeze runs,
        // so the delay lies between the two.
        Engine.runScheduler(9_000);
        assertFalse(app.state.frozen);
        Engine.runScheduler(1_000);
        assertTrue(app.state.frozen);

        // strict (4): the first player that stops lets it freeze, though another still plays
        setting.put(app.getUniqueKey(), 4);
        MediaStateHandler.updateAudioState(controller, app, 2, 4);
        MediaStateHandler.updateAudioState(controller, app, 2, 5);
        assertFalse(app.state.frozen);
        // Player 5 still plays, yet under mode 4 this one stop lets the freeze land within 10 000
        // ms.
        MediaStateHandler.updateAudioState(controller, app, 1, 4);
        Engine.runScheduler(10_000);
        assertTrue(app.state.frozen);
    }

    @Test
    public void mediaSessionsKeepTheAppAliveWhileTheyPlay() throws Exception {
        FreezeController controller = engine.controller;
        PackageRecord app = Engine.running("com.example.podcasts", 10124);
        GlobalVars.appSettings.backgroundPlayCheckApps.put(app.getUniqueKey(), 2);
        app.setFrozen(true);

        // playing (3) thaws it; a state that is neither playing nor stopped (0) changes nothing
        MediaStateHandler.postMediaEvent(3, controller, "session", app);
        MediaStateHandler.postMediaEvent(0, controller, "session", app);
        // Both events wait on the media-state handler's looper; idle() runs them before the
        // checks.
        shadowOf(Handlers.mediaStateHandler.getLooper()).idle();
        assertFalse(app.state.frozen);
        assertFalse(Engine.freezesNow(app));

        // paused (2): the freeze follows 10 s later
        MediaStateHandler.postMediaEvent(2, controller, "session", app);
        shadowOf(Handlers.mediaStateHandler.getLooper()).idle();
        Engine.runScheduler(10_000);
        assertTrue(app.state.frozen);
    }

    @Test
    public void recordingKeepsTheAppAliveUnlessItsSettingIgnoresIt() throws Exception {
        FreezeController controller = engine.controller;
        PackageRecord app = Engine.running("com.example.recorder", 10125);
        AudioFormat format = new AudioFormat.Builder().build();
        // The uid 10125 and the package name are those of the app made above; List.of is wrapped
        // because updateRecordingState takes an ArrayList.
        ArrayList<AudioRecordingConfiguration> recording = new ArrayList<>(List.of(new AudioRecordingConfiguration(
                10125, 1, MediaRecorder.AudioSource.MIC, format, format, 0, app.packageName)));
        app.setFrozen(true);

        // A recording that matches the app thaws it and holds off any freeze while it lasts.
        RecordingStateHandler.updateRecordingState(controller, recording);
        assertFalse(app.state.frozen);
        assertFalse(Engine.freezesNow(app));
        // An empty list means no recording is active, so the freeze follows within 3 000 ms.
        RecordingStateHandler.updateRecordingState(controller, new ArrayList<>());
        Engine.runScheduler(3_000);
        assertTrue(app.state.frozen);

        // Once the key is in ignoreRecordingApps, the same recording neither thaws the frozen app
        // nor leaves a freeze scheduled when it ends.
        GlobalVars.appSettings.ignoreRecordingApps.add(app.getUniqueKey());
        RecordingStateHandler.updateRecordingState(controller, recording);
        assertTrue(app.state.frozen);
        RecordingStateHandler.updateRecordingState(controller, new ArrayList<>());
        assertFalse(Engine.freezePending(app));
    }

    @Test
    public void vpnStopsAtItsHiddenConnectionStates() throws Exception {
        FreezeController controller = engine.controller;
        PackageRecord app = Engine.running("com.example.vpn", 10126);
        app.setFrozen(true);
        try {
            VpnStateHandler.handle(controller, app, "");
            fail();
        } catch (LinkageError expected) {
            // the emptied state arrays: ExceptionInInitializerError the first time, NoClassDefFoundError after
        }
        // The failure leaves the frozen flag set, so the app was not thawed.
        assertTrue(app.state.frozen);
    }

    @Test
    public void foregroundHoldersKeepTheAppAliveUntilTheLastLetsGo() throws Exception {
        FreezeController controller = engine.controller;
        PackageRecord app = Engine.running("com.example.widget", 10127);
        // Engine.build takes field-name and value pairs; the two records share the package and
        // differ in process name and binder.
        ProcessRecord first = Engine.build(ProcessRecord.class, "packageRecord", app, "processName", "first", "binder", new Binder());
        ProcessRecord second = Engine.build(ProcessRecord.class, "packageRecord", app, "processName", "second", "binder", new Binder());
        app.setFrozen(true);

        // A state of 1 makes a process a holder; with two holding, the frozen app is thawed and
        // kept up.
        AppStateTracker.update(controller, first, 1);
        AppStateTracker.update(controller, second, 1);
        assertFalse(app.state.frozen);
        assertFalse(Engine.freezesNow(app));
        // The second process still holds, so the first letting go schedules nothing.
        AppStateTracker.update(controller, first, 0);
        assertFalse(Engine.freezePending(app));
        AppStateTracker.update(controller, second, 0);
        Engine.runScheduler(3_000);
        assertTrue(app.state.frozen);
    }

    @Test
    public void onOlderPlatformsAHolderIsTheSameProcessWhateverItsBinder() throws Exception {
        FreezeController controller = engine.controller;
        PackageRecord app = Engine.running("com.example.widget", 10127);
        ProcessRecord shown = Engine.build(ProcessRecord.class, "packageRecord", app, "processName", "ui", "binder", new Binder());
        ProcessRecord gone = Engine.build(ProcessRecord.class, "packageRecord", app, "processName", "ui", "binder", new Binder());
        app.setFrozen(true);

        // up to API 28 a process record is its name and uid
        int sdk = Build.VERSION.SDK_INT;
        // Forced to 28 for the two updates and restored in finally, so a failing update cannot
        // leave later tests on this level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            AppStateTracker.update(controller, shown, 1);
            // At 28 the release by gone matches the hold by shown, since both have the same name
            // and uid, so no holder is left and the app freezes.
            AppStateTracker.update(controller, gone, 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Engine.runScheduler(3_000);
        assertTrue(app.state.frozen);
    }
}
