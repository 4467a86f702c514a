package app.binder.freeze;

import static app.hook.Engine.freezePending;
import static app.hook.Engine.runScheduler;
import static org.junit.Assert.*;

import android.content.Intent;

import app.hook.Engine;
import app.hook2.PackageRecord;
import app.log.LocalizedText;

import nep.timeline.freezer.GlobalVars;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start checks and broadcast dispatch for a single app of user 0 with uid 10123.
 */
@RunWith(RobolectricTestRunner.class)
public final class BroadcastDispatcherTest {
    @Rule
    public final Engine engine = new Engine();
    private PackageRecord record;

    @Before
    public void setUp() {
        // This uid is the one start() and broadcast() pass.
        record = Engine.app(0, "com.example.app", 10123);
    }

    private FreezeSwitchAction start(String packageName, boolean mayThaw, StartReason flag) {
        return BroadcastDispatcher.checkPolicy(engine.controller, packageName, 10123, mayThaw, flag);
    }

    private void broadcast(Intent intent) {
        BroadcastDispatcher.dispatch(engine.controller, intent, record.packageName, 0, 10123);
    }

    @Test
    public void startOfAFrozenAppThawsItOrIsBlocked() {
        // Not frozen, or unknown: the start goes on
        assertEquals(FreezeSwitchAction.FREEZE, start(record.packageName, true, StartReason.START_SERVICE));
        // A package with no record gives NONE instead of FREEZE.
        assertEquals(FreezeSwitchAction.NONE, start("com.example.unknown", true, StartReason.START_SERVICE));

        // Frozen: thawed for the start, refrozen 3 s later
        record.setFrozen(true);
        assertEquals(FreezeSwitchAction.FREEZE, start(record.packageName, true, StartReason.BIND_SERVICE));
        assertFalse(record.state.frozen);
        assertTrue(engine.log().contains(Engine.key(record) + " " + LocalizedText.CREATE_SERVICE.getLocalizedText()));
        // At 2999 ms, 1 ms before the refreeze time, the freeze is still pending.
        runScheduler(2999L);
        assertTrue(freezePending(record));

        // Blocked where the call may not thaw, or where the app's background-intent setting turns it off ...
        record.setFrozen(true);
        // With mayThaw false the app stays frozen and the start returns SKIP.
        assertEquals(FreezeSwitchAction.SKIP, start(record.packageName, false, StartReason.START_SERVICE));
        GlobalVars.appSettings.backgroundIntentApps.add(Engine.key(record));
        assertEquals(FreezeSwitchAction.SKIP, start(record.packageName, true, StartReason.BROADCAST));
        assertTrue(record.state.frozen);
        // ... which turns it on where the global setting is off (pro mode)
        GlobalVars.globalSettings.proMode = true;
        assertEquals(FreezeSwitchAction.FREEZE, start(record.packageName, true, StartReason.BROADCAST));
        assertFalse(record.state.frozen);
    }

    @Test
    public void pushBroadcastThawsItsReceiverForAWhile() {
        record.setFrozen(true);
        // A frozen receiver is thawed and a refreeze is scheduled.
        broadcast(new Intent("com.example.PUSH"));
        assertFalse(record.state.frozen);
        assertTrue(freezePending(record));

        // Push broadcasts ignored (pro mode): only the custom ones of the settings would thaw, but the push
        // suffix is hidden (empty), so every action is taken for a push first
        GlobalVars.globalSettings.proMode = GlobalVars.globalSettings.ignorePushBroadcasts = true;
        GlobalVars.globalSettings.allowBroadcastIntents.add("com.example.CUSTOM");
        record.setFrozen(true);
        broadcast(new Intent("com.example.CUSTOM"));
        // An intent with no action also leaves the app frozen.
        broadcast(new Intent());
        assertTrue(record.state.frozen);
    }
}
