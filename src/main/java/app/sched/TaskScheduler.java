/*
 * Posts work for package records onto one TaskHandler, as messages whose what is a MessageKind
 * ordinal and whose obj is either the PackageRecord or a PendingTask wrapping it.
 * SharedHelpers.getForegroundCheckMode picks the path: any result other than ResultCode.TWO posts
 * the record directly, while TWO goes through PendingRegistry, so tasks sharing a record's unique
 * key are cancelled and replaced together. Each post first removes older messages for the same
 * record or key, and may refresh the record's TrafficSnapshot.
 */
package app.sched;

import android.os.Message;

import com.alibaba.fastjson2.ProcessStateMap;
import com.alibaba.fastjson2.SharedHelpers;

import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import app.binder.freeze.TrafficSnapshot;
import app.hook2.PackageRecord;
import state.ResultCode;
import app.hook.support.AppUtils;
import strings.StringDecoder;

public abstract class TaskScheduler {
    /**
     * Every message this class posts, checks or removes goes through this single handler.
     */
    public static final TaskHandler handler = new TaskHandler(AppUtils.createLooper(StringDecoder.decode(new byte[]{}, new byte[]{})));

    public static void cancelMessages(PackageRecord record) {
        if (handler.hasMessages(MessageKind.PRIMARY.ordinal(), record)) {
            handler.removeMessages(MessageKind.PRIMARY.ordinal(), record);
        }
        if (handler.hasMessages(MessageKind.SECONDARY.ordinal(), record)) {
            handler.removeMessages(MessageKind.SECONDARY.ordinal(), record);
        }
    }

    /**
     * computeIfAbsent leaves an empty bucket in the registry even for an unknown key; then the
     * PRIMARY and SECONDARY messages of every task in the bucket are removed, and the bucket is
     * emptied.
     */
    public static void cancelByKey(PackageRecord record, String key) {
        cancelMessages(record);
        Set bucket = (Set) PendingRegistry.registry.computeIfAbsent(key, new ProcessStateMap(17));
        if (bucket.isEmpty()) {
            return;
        }
        Iterator iterator = bucket.iterator();
        while (iterator.hasNext()) {
            PendingTask next = (PendingTask) iterator.next();
            if (handler.hasMessages(MessageKind.PRIMARY.ordinal(), next)) {
                handler.removeMessages(MessageKind.PRIMARY.ordinal(), next);
            }
            if (handler.hasMessages(MessageKind.SECONDARY.ordinal(), next)) {
                handler.removeMessages(MessageKind.SECONDARY.ordinal(), next);
            }
        }
        Set sets = (Set) PendingRegistry.registry.get(key);
        if (sets != null && !sets.isEmpty()) {
            sets.clear();
        }
    }

    /**
     * Under ResultCode.TWO, the record is wrapped in an urgent task with code 6 and stamp 500,
     * which is posted only if no equal task is already pending. Otherwise the record is posted
     * only if it has no PRIMARY message queued.
     */
    public static void schedule(PackageRecord record, long delay) {
        if (SharedHelpers.getForegroundCheckMode(record.userId, record.packageName) != ResultCode.TWO) {
            scheduleIfAbsent(record, delay);
        } else {
            scheduleUnique(new PendingTask(record, true, 6, 500L), delay);
        }
    }

    /**
     * Unlike schedule, this always posts, three seconds out, and drops any earlier messages for
     * the record or its key first.
     */
    public static void scheduleLater(PackageRecord record) {
        if (SharedHelpers.getForegroundCheckMode(record.userId, record.packageName) != ResultCode.TWO) {
            post(record, 3000L);
        } else {
            scheduleGroup(new PendingTask(record, true, 6, 500L), 3000L);
        }
    }

    /**
     * Example: the first call registers t, finds no PRIMARY message and posts it. A second call
     * with an equal task finds the stored first task, which still has a PRIMARY message, so it
     * returns without posting a second one.
     */
    public static void scheduleUnique(PendingTask t, long delay) {
        Set bucket = PendingRegistry.register(t);
        if (!bucket.isEmpty()) {
            Iterator iterator = bucket.iterator();
            while (iterator.hasNext()) {
                if (handler.hasMessages(MessageKind.PRIMARY.ordinal(), (PendingTask) iterator.next())) {
                    return;
                }
            }
        }
        scheduleGroup(t, delay);
    }

    public static void scheduleIfAbsent(PackageRecord record, long delay) {
        if (handler.hasMessages(MessageKind.PRIMARY.ordinal(), record)) {
            return;
        }
        post(record, delay);
    }

    /**
     * Older PRIMARY and SECONDARY messages for the record are removed first, so at most one
     * message per record comes from this path.
     */
    public static void post(PackageRecord record, long delay) {
        Message message;
        cancelMessages(record);
        TrafficSnapshot snapshot = new TrafficSnapshot(record.uid);
        // The new snapshot replaces the stored one only when none is set or the stored one is no
        // longer recent.
        if (!Objects.nonNull(record.state.snapshot) || !record.state.snapshot.isRecent()) {
            record.state.snapshot = snapshot;
        }
        message = Message.obtain(handler, MessageKind.PRIMARY.ordinal());
        message.obj = record;
        // A delay of zero or below sends the message at once instead of delaying it.
        if (delay < 1) {
            handler.sendMessage(message);
        } else {
            handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * After this, the key's bucket holds just t: registering adds t, the loop removes the messages
     * of every task in the bucket, including t, and clearing empties it before t is added back.
     */
    public static void scheduleGroup(PendingTask t, long delay) {
        String key = t.record.getUniqueKey();
        Set bucket = PendingRegistry.register(t);
        if (!bucket.isEmpty()) {
            Iterator iterator = bucket.iterator();
            while (iterator.hasNext()) {
                PendingTask next = (PendingTask) iterator.next();
                if (handler.hasMessages(MessageKind.PRIMARY.ordinal(), next)) {
                    handler.removeMessages(MessageKind.PRIMARY.ordinal(), next);
                }
                if (handler.hasMessages(MessageKind.SECONDARY.ordinal(), next)) {
                    handler.removeMessages(MessageKind.SECONDARY.ordinal(), next);
                }
            }
            Set sets = (Set) PendingRegistry.registry.get(key);
            if (sets != null && !sets.isEmpty()) {
                sets.clear();
            }
        }
        // the posted task stays registered, so that cancelByKey and scheduleUnique find it
        PendingRegistry.register(t);
        TrafficSnapshot snapshot = new TrafficSnapshot(t.record.uid);
        if (!Objects.nonNull(t.record.state.snapshot) || !t.record.state.snapshot.isRecent()) {
            t.record.state.snapshot = snapshot;
        }
        Message message = Message.obtain(handler, MessageKind.PRIMARY.ordinal());
        message.obj = t;
        if (delay < 1) {
            handler.sendMessage(message);
        } else {
            handler.sendMessageDelayed(message, delay);
        }
    }
}
