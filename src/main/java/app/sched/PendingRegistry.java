/*
 * Maps a record's unique key to a set of PendingTask objects, letting the scheduler find every
 * task queued under that key.
 */
package app.sched;

import com.alibaba.fastjson2.ProcessStateMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class PendingRegistry {
    public static final HashMap registry = new HashMap();

    /**
     * A null task or a null or empty key yields a new set that is not stored in the map; otherwise
     * the key's bucket comes back, with t added unless an equal task is already there.
     */
    public static Set register(PendingTask t) {
        if (t == null) {
            return new HashSet();
        }
        String key = t.record.getUniqueKey();
        if (key == null || key.isEmpty()) {
            return new HashSet();
        }
        Set bucket = (Set) registry.computeIfAbsent(key, new ProcessStateMap(18));
        if (!bucket.isEmpty()) {
            Iterator iterator = bucket.iterator();
            while (iterator.hasNext()) {
                PendingTask next = (PendingTask) iterator.next();
                if (next != null && next.equals(t)) {
                    return bucket;
                }
            }
        }
        bucket.add(t);
        return bucket;
    }
}
