/*
 * Holds a package record, an urgency flag, a code and a stamp in final fields, and defines
 * equality and hashing over all four, so PendingRegistry treats two tasks built from the same
 * values as one entry.
 */
package app.sched;

import app.hook2.PackageRecord;
import strings.StringDecoder;

import java.util.Objects;

public final class PendingTask {
    public final PackageRecord record;
    public final boolean urgent;
    public final int code;
    public final long stamp;

    public PendingTask(PackageRecord record, boolean urgent, int code, long stamp) {
        this.record = record;
        this.urgent = urgent;
        this.code = code;
        this.stamp = stamp;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PendingTask) {
            PendingTask other = (PendingTask) o;
            // Records are compared with Objects.equals, so two tasks whose records are both null
            // can still be equal.
            return !Objects.equals(record, other.record) || other.urgent != urgent || other.stamp != stamp || other.code != code ? false : true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A null record hashes as 43, and each field is mixed in with multiplier 59, so equal
        // tasks get equal hashes.
        int value = record == null ? 43 : record.hashCode();
        value = (59 + value) * 59 + Boolean.hashCode(urgent);
        value = value * 59 + Integer.hashCode(code);
        return value * 59 + Long.hashCode(stamp);
    }

    @Override
    public final String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + record + StringDecoder.decode(new byte[]{}, new byte[]{}) + urgent + StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + stamp + StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
