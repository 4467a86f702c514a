package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.freezer.hook.ProcessStateHook;
import app.hook.FreezeController;
import app.hook2.PackageRecord;
import app.hooks.system.FeatureHook;
import app.hook.Engine;
import app.threads.Handlers;

import nep.timeline.freezer.GlobalVars;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The location hooks (ProcessStateHook positions 10/11 of FeatureHook 26/27) post these tasks on the binder thread
// when a listener is added or removed: while one is registered the app stays up, if its setting checks location.
@RunWith(RobolectricTestRunner.class)
public final class LocationListenerTest {
    @Rule
    public final Engine engine = new Engine(true);

    /**
     * Posts and then drains the binder looper, so the task has run before the next assert.
     */
    private static void onBinderThread(Runnable task) {
        Handlers.binderHandler.post(task);
        shadowOf(Handlers.binderHandler.getLooper()).idle();
    }

    @Test
    public void locationListenersHoldTheAppWhileAnyIsRegistered() throws Exception {
        FreezeController controller = engine.controller;
        // Position 10 of FeatureHook 26, one of the location hooks named above.
        ProcessStateHook hook = new ProcessStateHook(new FeatureHook(getClass().getClassLoader(), controller, 26), 10);
        PackageRecord app = Engine.running("com.example.maps", 10131);
        app.setFrozen(true);

        // location not checked: counted, but the app stays frozen
        onBinderThread(new EnableTask(hook, app, 1));
        assertTrue(app.state.frozen);
        // Brings the count back to zero before location checking is switched on.
        onBinderThread(new DisableTask(hook, app, 1));

        // Only from here on does a registered listener keep the app up.
        GlobalVars.appSettings.locationCheckApps.put(app.getUniqueKey(), 1);
        onBinderThread(new EnableTask(hook, app, 1));
        // A second listener; both are counted.
        onBinderThread(new EnableTask(hook, app, 0));
        assertFalse(app.state.frozen);
        assertFalse(Engine.freezesNow(app));
        onBinderThread(new DisableTask(hook, app, 0));
        // One of two removed: the other still holds the app, so no freeze is queued.
        assertEquals(1, app.state.locationListenerCount);
        assertFalse(Engine.freezePending(app));
        onBinderThread(new DisableTask(hook, app, 1));
        // The last removal queues the freeze, which runs after 3 s of scheduler time.
        Engine.runScheduler(3_000);
        assertTrue(app.state.frozen);
    }
}
