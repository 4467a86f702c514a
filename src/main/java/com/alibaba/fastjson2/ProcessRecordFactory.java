/*
 * Each apply wraps the same captured object in a new ProcessRecord, whatever the key or kind.
 */
package com.alibaba.fastjson2;

import java.util.function.Function;

import app.hook2.ProcessRecord;

// computeIfAbsent factory: kind 1 wraps the captured system record (SystemServiceHook 5)
public final class ProcessRecordFactory implements Function {
    public final int kind;
    /**
     * The same object is shared by every record this factory creates.
     */
    public final Object captured;

    public ProcessRecordFactory(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object apply(Object key) {
        return new ProcessRecord(captured);
    }
}
