/*
 * Shared static concurrent map, sized initially for 256 entries, usable from any thread.
 */
package app.cache;

import java.util.concurrent.ConcurrentHashMap;

public abstract class MapCache {
    public static final ConcurrentHashMap cache = new ConcurrentHashMap<>(256);
}
