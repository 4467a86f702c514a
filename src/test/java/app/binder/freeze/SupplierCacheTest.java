package app.binder.freeze;

import static org.junit.Assert.*;

import app.hook2.ObjectSupplier;

import org.junit.Test;

/**
 * Plain JUnit with no Robolectric runner, since the cache needs no Android classes.
 */
public final class SupplierCacheTest {
    @Test
    public void aSuppliedValueIsKeptHalfASecondForEachCallersNewSupplier() throws InterruptedException {
        // ProcessFreezer asks for the process list with a new ObjectSupplier(1) on each call; kind 0 stands in
        // here, as the process list itself reads hidden /proc paths
        SupplierCache.cache.clear();
        SupplierCache.lastUpdated.clear();
        Object first = SupplierCache.getCached(new ObjectSupplier(0));
        assertSame(first, SupplierCache.getCached(new ObjectSupplier(0)));
        assertEquals(1, SupplierCache.cache.size());
        // 501 ms is past the 500 ms keep time. The next call gets a new value, and that value
        // replaces the entry rather than adding one.
        Thread.sleep(501L);
        assertNotSame(first, SupplierCache.getCached(new ObjectSupplier(0)));
        assertEquals(1, SupplierCache.cache.size());
    }
}
