package result;

import app.hook3.ValueProvider;

/**
 * A value that its provider computes on the first getValue() and that is kept from then on (Kotlin's synchronized lazy).
 */
public final class NotificationRecord {
    private static final Object UNINITIALIZED = new Object();
    private ValueProvider initializer;
    private volatile Object value = UNINITIALIZED;

    public NotificationRecord(ValueProvider initializer) {
        this.initializer = initializer;
    }

    /**
     * The volatile read skips the lock once a value is set. The second check inside the lock keeps
     * two threads from both running the provider. If the provider throws, nothing is stored and
     * the next call tries again.
     */
    public Object getValue() {
        Object result = value;
        if (result != UNINITIALIZED) {
            return result;
        }
        synchronized (this) {
            if (value == UNINITIALIZED) {
                value = initializer.getValue();
                // Dropping the provider lets whatever it holds be collected.
                initializer = null;
            }
            return value;
        }
    }
}
