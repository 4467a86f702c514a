/*
 * Watches one path for deletion, modification or moves and, after a two-second quiet period,
 * schedules follow-up work on a shared handler. Construction prepares directories, loads settings
 * and refreshes the owner's app list under the owner's lock, all before any event can be handled.
 * Each accepted event cancels everything pending on the handler, so a burst of events collapses
 * into one delayed task: deletions queue a state check, and modifications or moves queue a
 * dispatcher task that is handed this observer.
 */
package app.binder.freeze;

import app.hook2.AppListHook;
import app.freezer.dispatch.TaskDispatcher;
import app.config.SettingsLoader;
import app.applist.StateCheckTask;
import app.threads.Handlers;
import strings.StringDecoder;

import android.os.FileObserver;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class BinderFileObserver extends FileObserver {

    /**
     * FileObserver event codes this observer reacts to, stored boxed and unmodifiable after
     * construction.
     */
    public final Set eventMask;
    public final AppListHook owner;

    public BinderFileObserver(AppListHook o) {
        super(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The set is built element by element, rejecting nulls and repeats, so the four constants
        // must stay distinct or construction throws.
        Object[] watchedEvents = {DELETE, DELETE_SELF, MODIFY, MOVE_SELF};
        HashSet events = new HashSet<>(4);
        for (int i = 0; i < 4; i++) {
            Object event = watchedEvents[i];
            Objects.requireNonNull(event);
            if (!events.add(event)) {
                throw new IllegalArgumentException("duplicate element: " + event);
            }
        }
        eventMask = Collections.unmodifiableSet(events);
        owner = o;
        SyncEnvironment.ensureDirectories();
        SettingsLoader.load();
        // Locks on the owner so the refresh cannot interleave with other code synchronizing on the
        // same object.
        synchronized (o) {
            o.refreshAppList();
        }
    }

    @Override
    public final void onEvent(int event, String path) {
        // Masks off flag bits outside ALL_EVENTS, and boxing to Integer lets the set lookup match
        // the stored constants.
        Integer eventCode = event & ALL_EVENTS;
        if (!eventMask.contains(eventCode)) return;
        // Passing null clears every pending callback and message on the shared handler, including
        // ones posted elsewhere, before the fresh task is posted.
        Handlers.eventHandler.removeCallbacksAndMessages(null);
        switch (eventCode) {
            case DELETE:
            case DELETE_SELF:
                Handlers.eventHandler.postDelayed(new StateCheckTask(2), 2000L);
                break;
            case MODIFY:
            case MOVE_SELF:
                Handlers.eventHandler.postDelayed(new TaskDispatcher(18, this), 2000L);
        }
    }
}
