/*
 * Drives the notification tasks through one ProcessStateHook and checks how a running app's frozen
 * state and pending freeze follow its set of notification keys. Each task is posted on the
 * notification handler, and that looper is idled so its effects are in place before the
 * assertions. The Engine rule supplies the controller, and runScheduler advances the delayed
 * freeze.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import app.broadcast.ModuleHookSpec;
import app.freezer.hook.ProcessStateHook;
import app.hook.FreezeController;
import app.hook2.NotificationHolder;
import app.hook2.PackageRecord;
import app.hook.Engine;
import app.threads.Handlers;

import java.util.Set;

import nep.timeline.freezer.GlobalVars;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The notification hooks (ProcessStateHook, behind their hidden names) post these tasks on the notification thread:
// a kept (ongoing) notification keeps its app alive, and the last one going schedules the freeze.
@RunWith(RobolectricTestRunner.class)
public final class NotificationKeepTest {
    @Rule
    public final Engine engine = new Engine(true);

    /**
     * Wraps a StatusBarNotification posted under the app's own package and uid, so its key ties
     * back to that app. The flags value picks ongoing, foreground service or plain.
     */
    private static NotificationHolder notification(PackageRecord app, int id, int flags) throws Exception {
        Notification notification = new Notification();
        notification.flags = flags;
        StatusBarNotification posted = new StatusBarNotification(app.packageName, app.packageName, id, null, app.uid,
                0, notification, Process.myUserHandle(), null, 0L);
        return Engine.build(NotificationHolder.class, "notification", posted);
    }

    /**
     * Idling the looper runs the posted task, and anything it posts in turn, before this returns,
     * so each step behaves as a synchronous call.
     */
    private static void onNotificationThread(Runnable task) {
        Handlers.notificationHandler.post(task);
        shadowOf(Handlers.notificationHandler.getLooper()).idle();
    }

    @Test
    public void keptNotificationsHoldTheAppUntilTheLastIsRemovedOrChanged() throws Exception {
        FreezeController controller = engine.controller;
        ProcessStateHook hook = new ProcessStateHook(new ModuleHookSpec(getClass().getClassLoader(), controller, 4), 18);
        PackageRecord app = Engine.running("com.example.music", 10130);
        NotificationHolder ongoing = notification(app, 1, Notification.FLAG_ONGOING_EVENT);
        NotificationHolder service = notification(app, 2, Notification.FLAG_FOREGROUND_SERVICE);
        // Has the same package, user and id as service, so it has the same key: it stands for that
        // notification updated to one with no keep flag.
        NotificationHolder plain = notification(app, 2, 0);
        // The app starts frozen, so any thaw caused by a task shows up in app.state.frozen.
        app.setFrozen(true);

        // not kept by its setting: the key is noted, the app stays frozen
        onNotificationThread(new AddKeyTask(hook, ongoing, app, 1));
        assertEquals(Set.of(ongoing.notification.getKey()), app.state.notificationKeys);
        assertTrue(app.state.frozen);

        // kept: posted → thawed; removed → the freeze is scheduled 3 s later
        GlobalVars.appSettings.notificationKeepApps.add(app.getUniqueKey());
        onNotificationThread(new AddKeyTask(hook, service, app, 0));
        assertFalse(app.state.frozen);
        assertFalse(Engine.freezesNow(app));
        // The service notification is still posted, so removing ongoing leaves one kept key and
        // queues no freeze.
        onNotificationThread(new NotificationDismissedTask(hook, ongoing, app, 1));
        assertFalse(Engine.freezePending(app));
        onNotificationThread(new NotificationDismissedTask(hook, service, app, 1));
        // Advancing the scheduler by 3000 ms runs the freeze that was queued when the last kept
        // key went.
        Engine.runScheduler(3_000);
        assertTrue(app.state.frozen);

        // updated to one that is not kept, or changed: the same
        onNotificationThread(new AddKeyTask(hook, service, app, 1));
        assertFalse(app.state.frozen);
        // Replacing service with plain drops its key. With no keys left, this schedules the freeze
        // just as a removal does.
        onNotificationThread(new KeyUpdateTask(hook, app, service, plain, 1));
        assertTrue(app.state.notificationKeys.isEmpty());
        Engine.runScheduler(3_000);
        assertTrue(app.state.frozen);
        onNotificationThread(new AddKeyTask(hook, ongoing, app, 1));
        // The app is already frozen here, so the only thing checked is that removing its one key
        // leaves a freeze pending before the scheduler runs.
        onNotificationThread(new NotificationRemovedTask(hook, ongoing, app, 0));
        assertTrue(Engine.freezePending(app));
    }
}
