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
    public static final TaskHandler handler = new TaskHandler(AppUtils.createLooper(StringDecoder.decode(new byte[]{}, new byte[]{})));

    public static void cancelMessages(PackageRecord task) {
        if (handler.hasMessages(MessageKind.PRIMARY.ordinal(), task)) {
            handler.removeMessages(1, task);
        }
        if (handler.hasMessages(MessageKind.SECONDARY.ordinal(), task)) {
            handler.removeMessages(2, task);
        }
    }

    public static void cancelByKey(PackageRecord task, String key) {
        cancelMessages(task);
        Set bucket = (Set) PendingRegistry.registry.computeIfAbsent(key, new ProcessStateMap(17));
        if (bucket.isEmpty()) {
            return;
        }
        Iterator iterator = bucket.iterator();
        while (iterator.hasNext()) {
            PendingTask next = (PendingTask) iterator.next();
            if (handler.hasMessages(MessageKind.PRIMARY.ordinal(), next)) {
                handler.removeMessages(1, next);
            }
            if (handler.hasMessages(MessageKind.SECONDARY.ordinal(), next)) {
                handler.removeMessages(2, next);
            }
        }
        Set sets = (Set) PendingRegistry.registry.get(key);
        if (sets != null && !sets.isEmpty()) {
            sets.clear();
        }
    }

    public static void schedule(PackageRecord task, long delay) {
        if (SharedHelpers.getForegroundCheckMode(task.userId, task.packageName) != ResultCode.TWO) {
            scheduleIfAbsent(task, delay);
        } else {
            scheduleUnique(new PendingTask(task, true, 6, 500L), delay);
        }
    }

    public static void scheduleLater(PackageRecord task) {
        if (SharedHelpers.getForegroundCheckMode(task.userId, task.packageName) != ResultCode.TWO) {
            post(task, 3000L);
        } else {
            scheduleGroup(new PendingTask(task, true, 6, 500L), 3000L);
        }
    }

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

    public static void scheduleIfAbsent(PackageRecord task, long delay) {
        if (handler.hasMessages(MessageKind.PRIMARY.ordinal(), task)) {
            return;
        }
        post(task, delay);
    }

    public static void post(PackageRecord task, long delay) {
        Message message;
        cancelMessages(task);
        TrafficSnapshot snapshot = new TrafficSnapshot(task.uid);
        if (!Objects.nonNull(task.state.snapshot) || !task.state.snapshot.isRecent()) {
            task.state.snapshot = snapshot;
        }
        message = Message.obtain(handler, MessageKind.PRIMARY.ordinal());
        message.obj = task;
        if (delay < 1) {
            handler.sendMessage(message);
        } else {
            handler.sendMessageDelayed(message, delay);
        }
    }

    public static void scheduleGroup(PendingTask t, long delay) {
        String key = t.task.getUniqueKey();
        Set bucket = PendingRegistry.register(t);
        if (!bucket.isEmpty()) {
            Iterator iterator = bucket.iterator();
            while (iterator.hasNext()) {
                PendingTask next = (PendingTask) iterator.next();
                if (handler.hasMessages(MessageKind.PRIMARY.ordinal(), next)) {
                    handler.removeMessages(1, next);
                }
                if (handler.hasMessages(MessageKind.SECONDARY.ordinal(), next)) {
                    handler.removeMessages(2, next);
                }
            }
            Set sets = (Set) PendingRegistry.registry.get(key);
            if (sets != null && !sets.isEmpty()) {
                sets.clear();
            }
        }
        // the posted task stays registered, so that cancelByKey and scheduleUnique find it
        PendingRegistry.register(t);
        TrafficSnapshot snapshot = new TrafficSnapshot(t.task.uid);
        if (!Objects.nonNull(t.task.state.snapshot) || !t.task.state.snapshot.isRecent()) {
            t.task.state.snapshot = snapshot;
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
