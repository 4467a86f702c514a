package com.alibaba.fastjson2;

import java.util.HashSet;
import java.util.function.Function;

// computeIfAbsent factory of PendingRegistry's buckets (kinds 17, 18): a new empty set
public final class ProcessStateMap implements Function {
    public final int kind;

    public ProcessStateMap(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object key) {
        // The key is ignored, and each absent key gets its own empty HashSet, which has no locking
        // of its own.
        return new HashSet();
    }
}
