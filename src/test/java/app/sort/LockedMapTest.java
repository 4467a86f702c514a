/*
 * Checks two containers. LockedMap keeps the first value stored under a key and leaves its
 * read-write lock fully released after each call. CopyOnWriteSet swaps in a new set on a real
 * change and leaves sets already handed out untouched.
 */
package app.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

// The process caches (AppInfoCache, ProcessRegistry, PackageRecord.cache) rest on these two.
public final class LockedMapTest {

    @Test
    public void lockedMapAddsOnlyAbsentKeysAndReleasesItsLocks() {
        LockedMap<String, Integer> map = new LockedMap<>();
        assertEquals(1, map.computeIfAbsent("a", key -> 1));
        // The key "a" is already present, so the stored 1 comes back and the function's 2 is never
        // stored.
        assertEquals(1, map.computeIfAbsent("a", key -> 2));
        assertNull(map.putIfAbsent("b", 3));
        assertEquals(3, map.putIfAbsent("b", 4));
        assertEquals(Map.of("a", 1, "b", 3), map.map);
        // A read count of zero and no write lock show that both the hit and the miss paths unlock
        // before they return.
        assertEquals(0, map.lock.getReadLockCount());
        assertFalse(map.lock.isWriteLocked());
    }

    @Test
    public void copyOnWriteSetLeavesTheSetsAlreadyHandedOutAsTheyWere() {
        CopyOnWriteSet<String> set = new CopyOnWriteSet<>(HashSet::new);
        Set<String> before = set.set;
        set.add("a");
        assertEquals(Set.of(), before);
        assertEquals(Set.of("a"), set.set);
        Set<String> after = set.set;
        // Adding an element already present makes no copy, so the same set instance stays in
        // place.
        set.add("a");
        assertSame(after, set.set);
    }
}
