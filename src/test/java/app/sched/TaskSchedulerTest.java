/*
 * Checks the two ways TaskScheduler queues a freeze, and the urgent path for foreground-checked
 * apps, whose tasks sit in PendingRegistry buckets keyed by the package key.
 */
package app.sched;

import static app.hook.Engine.freezePending;
import static app.hook.Engine.runScheduler;
import static org.junit.Assert.*;

import app.hook.Engine;
import app.hook2.PackageRecord;

import java.util.Set;

import nep.timeline.freezer.GlobalVars;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class TaskSchedulerTest {
    @Rule
    public final Engine engine = new Engine();
    private PackageRecord record;

    @Before
    public void setUp() {
        record = Engine.app(0, "com.example.app", 10123);
    }

    @Test
    public void postReplacesAPendingFreezeWhileScheduleKeepsIt() {
        // post runs at 0 for 3 000 ms, then again at 2 000. The second replaces the first and is
        // due at 5 000, so it is still pending at 4 000 and gone at 5 000.
        TaskScheduler.post(record, 3000L);
        runScheduler(2000L);
        TaskScheduler.post(record, 3000L);
        runScheduler(2000L);
        assertTrue(freezePending(record));
        runScheduler(1000L);
        assertFalse(freezePending(record));

        // schedule keeps the first task: due at 3 000, it has run by 3 000 even though a second
        // call came at 2 000, and the record has a snapshot afterwards.
        TaskScheduler.schedule(record, 3000L);
        runScheduler(2000L);
        TaskScheduler.schedule(record, 3000L);
        runScheduler(1000L);
        assertFalse(freezePending(record));
        assertTrue(record.state.snapshot != null);
    }

    @Test
    public void foregroundCheckedAppsGetOneUrgentTaskThatTheUserThawCancels() {
        GlobalVars.appSettings.foregroundCheckApps.put(Engine.key(record), 2);
        TaskScheduler.schedule(record, 3000L);
        TaskScheduler.schedule(record, 3000L);
        // Two schedule calls leave one urgent task in the bucket, and freezePending on the record
        // itself reports none.
        Set<PendingTask> bucket = (Set<PendingTask>) PendingRegistry.registry.get(Engine.key(record));
        assertEquals(1, bucket.size());
        PendingTask task = bucket.iterator().next();
        assertTrue(task.urgent);
        assertTrue(freezePending(task));
        assertFalse(freezePending(record));

        // A new group task replaces the pending one
        PendingTask later = new PendingTask(record, true, -1, 1000L);
        TaskScheduler.scheduleGroup(later, 5000L);
        assertFalse(freezePending(task));
        assertTrue(freezePending(later));

        // FrozenService.thaw's cancel, by the package's key
        TaskScheduler.cancelByKey(record, Engine.key(record));
        assertFalse(freezePending(later));
        assertTrue(bucket.isEmpty());
    }
}
