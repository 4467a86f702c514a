package app.binder.freeze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.FileObserver;
import android.os.Looper;

import app.applist.StateCheckTask;
import app.freezer.dispatch.TaskDispatcher;
import app.hook.Engine;
import app.threads.Handlers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The config folder's watcher (AppListHook.configWatcher): 2 s after the last of its four events, a changed config is
// reloaded and a deleted one made again (each event drops the task of the one before); other events are ignored.
@RunWith(RobolectricTestRunner.class)
public final class BinderFileObserverTest {
    @Rule
    public final Engine engine = new Engine(true);

    // The callbacks waiting on the watcher's thread, as its handler's dump lists them
    private static List<String> pending() {
        ArrayList<String> callbacks = new ArrayList<>();
        Handlers.eventHandler.dump(line -> {
            // Only lines that name a callback are kept, which gives one entry per queued task.
            Matcher matcher = Pattern.compile("callback=([\\w.$]+)").matcher(line);
            if (matcher.find()) callbacks.add(matcher.group(1));
        }, "");
        return callbacks;
    }

    @Test
    public void reloadsOnChangeAndRemakesOnDelete() throws Exception {
        BinderFileObserver watcher = engine.appListHook.configWatcher;
        // no AMS context: the holder reads it from a hidden field, which would stop the app list's refresh
        watcher.owner.contextSource = null;
        Looper looper = Handlers.eventHandler.getLooper();
        // Pausing keeps posted tasks queued so they can be listed. The finally block unpauses the
        // shared handler thread even when an assertion fails.
        shadowOf(looper).pause();
        try {
            watcher.onEvent(FileObserver.ACCESS, "config");
            watcher.onEvent(FileObserver.CREATE, "config");
            // Access and create events queue nothing.
            assertEquals(List.of(), pending());

            // MOVE_SELF with an extra high bit set is still taken as a change.
            for (int event : new int[]{FileObserver.MODIFY, FileObserver.MOVE_SELF | 0x40000000}) {
                watcher.onEvent(event, "config");
                // Exactly one callback each time, because the new event replaced the task the
                // previous one queued.
                assertEquals(List.of(TaskDispatcher.class.getName()), pending());
            }
            for (int event : new int[]{FileObserver.DELETE, FileObserver.DELETE_SELF}) {
                watcher.onEvent(event, "config");
                // A delete replaces the queued reload with a StateCheckTask.
                assertEquals(List.of(StateCheckTask.class.getName()), pending());
            }

            watcher.onEvent(FileObserver.MODIFY, "config");
            GlobalSettings before = GlobalVars.globalSettings;
            // After 1999 ms the settings object is unchanged. One more millisecond reaches 2000
            // ms, and the reload replaces it.
            shadowOf(looper).idleFor(Duration.ofMillis(1_999));
            assertSame(before, GlobalVars.globalSettings);
            shadowOf(looper).idleFor(Duration.ofMillis(1));
            assertNotSame(before, GlobalVars.globalSettings);
            // The task leaves nothing queued once it has run.
            assertEquals(List.of(), pending());
        } finally {
            shadowOf(looper).unPause();
        }
    }
}
