package bean.introspect;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Function;

// computeIfAbsent factory of PendingQueues (kind 8): a new empty queue
public final class SelectorFunction implements Function {
    public final int kind;

    public SelectorFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object key) {
        // The key is ignored, and each absent key gets its own new concurrent queue.
        return new ConcurrentLinkedQueue();
    }
}
