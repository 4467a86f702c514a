/*
 * Each test casts obj to the type its kind expects; a wrong type throws ClassCastException.
 */
package com.alibaba.fastjson2;

import android.os.Process;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import app.hook2.AppRecord;
import app.io.FilePathSource;

// Stream filters: 1 present, 2 frozen process, 3 plugin file, 6 cgroup directory, 16 app uid
public final class StreamFilter implements Predicate {
    public final int kind;

    public StreamFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        switch (kind) {
            case 1:
                return obj != null;
            case 2:
                AppRecord record = (AppRecord) obj;
                // A record passes only while it is not idle and its stateChanging flag is set.
                return !record.isIdle() && record.stateChanging;
            case 3:
                return Files.isRegularFile((Path) obj);
            case 6:
                return ((FilePathSource) obj).isDirectory();
            default:
                // Any kind other than 1, 2, 3 and 6 lands here; a null Integer throws on unboxing.
                return Process.isApplicationUid((Integer) obj);
        }
    }
}
