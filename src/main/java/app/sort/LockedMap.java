/*
 * Wraps a HashMap so each Map operation runs under one ReentrantReadWriteLock: queries take the
 * shared read lock and mutations take the exclusive write lock. putIfAbsent and computeIfAbsent
 * first check under the read lock and take the write lock only when the key is missing, then
 * downgrade back to the read lock before returning. The lock covers single calls, and keySet,
 * values and entrySet hand out the HashMap's own views.
 */
package app.sort;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/** HashMap guarded by a read-write lock. */
public final class LockedMap<K, V> implements Map<K, V> {
    /**
     * One lock shared by every method; because it is reentrant, a thread holding the write lock
     * can also take the read lock, which the downgrade in putIfAbsent and computeIfAbsent depends
     * on.
     */
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Every method here touches this map only while holding the lock.
     */
    public final HashMap map;

    public LockedMap() {
        map = new HashMap();
    }

    /**
     * HashMap rejects a negative initialCapacity with IllegalArgumentException.
     */
    public LockedMap(int initialCapacity) {
        map = new HashMap(initialCapacity);
    }

    @Override
    public int size() {
        // The read lock lets several readers run together while blocking writers, and finally
        // releases it even when the call throws.
        lock.readLock().lock();
        try {
            return map.size();
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public boolean isEmpty() {
        lock.readLock().lock();
        try {
            return map.isEmpty();
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public boolean containsKey(Object key) {
        lock.readLock().lock();
        try {
            return map.containsKey(key);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public boolean containsValue(Object key) {
        lock.readLock().lock();
        try {
            // Scans every value, so the read lock is held for time that grows with the map's size.
            return map.containsValue(key);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public V get(Object key) {
        lock.readLock().lock();
        try {
            return (V) map.get(key);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public Object put(Object key, Object value) {
        // Writes take the exclusive lock, waiting until all readers and any other writer are done.
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            return map.put(key, value);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public V remove(Object key) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            return (V) map.remove(key);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void putAll(Map map) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            this.map.putAll(map);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void clear() {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            map.clear();
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public Set keySet() {
        lock.readLock().lock();
        try {
            // The lock covers only fetching this view; later reads or iteration through it run
            // without the lock.
            return map.keySet();
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public Collection<V> values() {
        lock.readLock().lock();
        try {
            return (Collection<V>) map.values();
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public Set entrySet() {
        lock.readLock().lock();
        try {
            return map.entrySet();
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public Object getOrDefault(Object key, Object value) {
        lock.readLock().lock();
        try {
            return map.getOrDefault(key, value);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public void forEach(BiConsumer biConsumer) {
        lock.readLock().lock();
        try {
            // The consumer runs while the read lock is held, and a read lock cannot be upgraded,
            // so a consumer that writes to this map from the same thread blocks on the write lock.
            map.forEach(biConsumer);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public void replaceAll(BiFunction biFunction) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            map.replaceAll(biFunction);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public Object putIfAbsent(Object key, Object value) {
        // Fast path: a key that is already present is answered under the shared read lock alone.
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        Object existing;
        readLock.lock();
        try {
            // A key mapped to null counts as present here, so null is returned and the new value
            // is not stored.
            if (map.containsKey(key)) {
                existing = map.get(key);
            } else {
                // The read lock is dropped before the write lock is taken; another writer can
                // insert the key in this gap, in which case map.putIfAbsent returns that writer's
                // value.
                readLock.unlock();
                ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
                writeLock.lock();
                try {
                    existing = map.putIfAbsent(key, value);
                } finally {
                    // hold the read lock again so the outer finally can release it
                    readLock.lock();
                    // Taking the read lock before releasing the write lock is the permitted
                    // downgrade, so no other writer can change the map between the two steps.
                    writeLock.unlock();
                }
            }
            return existing;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public boolean remove(Object key, Object oldValue) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            return map.remove(key, oldValue);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public boolean replace(Object key, Object oldValue, Object newValue) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            return map.replace(key, oldValue, newValue);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public Object replace(Object key, Object value) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            return map.replace(key, value);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public Object computeIfAbsent(Object key, Function function) {
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        Object result;
        readLock.lock();
        try {
            // Same read-then-write pattern as putIfAbsent: a present key, even one mapped to null,
            // returns its current value without calling the function.
            if (map.containsKey(key)) {
                result = map.get(key);
            } else {
                readLock.unlock();
                ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
                writeLock.lock();
                try {
                    // another thread may have added the key while no lock was held
                    if (!map.containsKey(key)) {
                        // The function runs under the write lock; if it returns null, HashMap
                        // stores nothing and null is returned.
                        result = map.computeIfAbsent(key, function);
                    } else {
                        result = map.get(key);
                    }
                } finally {
                    readLock.lock();
                    writeLock.unlock();
                }
            }
            return result;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public Object computeIfPresent(Object key, BiFunction biFunction) {
        // compute, computeIfPresent and merge go straight to the write lock because their
        // functions can change or remove the entry.
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            return map.computeIfPresent(key, biFunction);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public Object compute(Object key, BiFunction biFunction) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            return map.compute(key, biFunction);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public Object merge(Object key, Object value, BiFunction biFunction) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            // HashMap.merge throws NullPointerException for a null value or function, and finally
            // still releases the lock.
            return map.merge(key, value, biFunction);
        } finally {
            writeLock.unlock();
        }
    }
}
