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
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final HashMap map;

    public LockedMap() {
        map = new HashMap();
    }

    public LockedMap(int n) {
        map = new HashMap(n);
    }

    @Override
    public int size() {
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
    public boolean containsKey(Object obj) {
        lock.readLock().lock();
        try {
            return map.containsKey(obj);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public boolean containsValue(Object obj) {
        lock.readLock().lock();
        try {
            return map.containsValue(obj);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public V get(Object obj) {
        lock.readLock().lock();
        try {
            return (V) map.get(obj);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public Object put(Object obj, Object obj2) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            return map.put(obj, obj2);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public V remove(Object obj) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            return (V) map.remove(obj);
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
    public Object getOrDefault(Object obj, Object obj2) {
        lock.readLock().lock();
        try {
            return map.getOrDefault(obj, obj2);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public void forEach(BiConsumer biConsumer) {
        lock.readLock().lock();
        try {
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
    public Object putIfAbsent(Object obj, Object obj2) {
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        Object put;
        readLock.lock();
        try {
            if (map.containsKey(obj)) {
                put = map.get(obj);
            } else {
                readLock.unlock();
                ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
                writeLock.lock();
                try {
                    put = map.putIfAbsent(obj, obj2);
                } finally {
                    // hold the read lock again so the outer finally can release it
                    readLock.lock();
                    writeLock.unlock();
                }
            }
            return put;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public boolean remove(Object obj, Object obj2) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            return map.remove(obj, obj2);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public boolean replace(Object obj, Object obj2, Object obj3) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            return map.replace(obj, obj2, obj3);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public Object replace(Object obj, Object obj2) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            return map.replace(obj, obj2);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public Object computeIfAbsent(Object obj, Function function) {
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        Object computeIfAbsent;
        readLock.lock();
        try {
            if (map.containsKey(obj)) {
                computeIfAbsent = map.get(obj);
            } else {
                readLock.unlock();
                ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
                writeLock.lock();
                try {
                    // another thread may have added the key while no lock was held
                    if (!map.containsKey(obj)) {
                        computeIfAbsent = map.computeIfAbsent(obj, function);
                    } else {
                        computeIfAbsent = map.get(obj);
                    }
                } finally {
                    readLock.lock();
                    writeLock.unlock();
                }
            }
            return computeIfAbsent;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public Object computeIfPresent(Object obj, BiFunction biFunction) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            return map.computeIfPresent(obj, biFunction);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public Object compute(Object obj, BiFunction biFunction) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            return map.compute(obj, biFunction);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public Object merge(Object obj, Object obj2, BiFunction biFunction) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            return map.merge(obj, obj2, biFunction);
        } finally {
            writeLock.unlock();
        }
    }
}
