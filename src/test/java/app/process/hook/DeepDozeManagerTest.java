/*
 * Checks that scheduleDozeCheck sets one alarm on the application context's AlarmManager 60 000 ms
 * after the current elapsed realtime, and that cancelDozeCheck removes it. An unfrozen app that
 * plays audio under a background-play check, or is on a VPN under a network check, stops the alarm
 * from being set. Freezing that app lifts the block.
 */
package app.process.hook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import app.hook.Engine;
import app.hook2.PackageRecord;

import nep.timeline.freezer.GlobalVars;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public final class DeepDozeManagerTest {
    @Rule
    public final Engine engine = new Engine();
    // The AMS context (ContextHolder reads it from a hidden field)
    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // The shadow exposes the alarms the manager holds.
        alarms = shadowOf(context.getSystemService(AlarmManager.class));
    }

    @Test
    public void screenOffSchedulesDeepDozeUnlessAnUnfrozenAppIsBusy() {
        PackageRecord music = Engine.app(0, "com.example.music", 10300);
        DeepDozeManager.scheduleDozeCheck(context);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Robolectric's clock does not move between the call and this read, so the trigger equals
        // now plus 60 000 exactly.
        assertEquals(SystemClock.elapsedRealtime() + 60_000L, alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        DeepDozeManager.cancelDozeCheck(context);
        assertEquals(0, alarms.getScheduledAlarms().size());

        // Playing audio in the background, or on a checked VPN network, keeps the device out of it
        GlobalVars.appSettings.backgroundPlayCheckApps.put(Engine.key(music), 3);
        music.state.playingAudio = true;
        DeepDozeManager.scheduleDozeCheck(context);
        assertEquals(0, alarms.getScheduledAlarms().size());
        music.state.playingAudio = false;
        music.state.vpnConnected = true;
        // With playing off, the VPN flag and the network check are what now keep the alarm off.
        GlobalVars.appSettings.networkCheckApps.add(Engine.key(music));
        DeepDozeManager.scheduleDozeCheck(context);
        assertEquals(0, alarms.getScheduledAlarms().size());

        // ... unless it is frozen
        music.setFrozen(true);
        DeepDozeManager.scheduleDozeCheck(context);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
