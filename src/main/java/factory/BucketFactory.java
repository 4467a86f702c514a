package factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Function;

// computeIfAbsent factories of the process registry and the release lists: the kind picks the bucket type
public final class BucketFactory implements Function {
    public final int kind;

    public BucketFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object key) {
        // Kinds 12 and 13 get a map and every other kind gets a list; each call returns a new,
        // empty bucket.
        switch (kind) {
            case 12:
            case 13:
                return new HashMap();
            default:
                return new ArrayList();
        }
    }
}
