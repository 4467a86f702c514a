/*
 * Pairs a package record with a list of app records as the payload passed to listeners, and gives
 * the pair value equality. Two jobs are equal when each field is equal or both are null, and
 * hashCode mixes the same two fields so equal jobs hash alike.
 */
package app.event;

import app.fragment.StringBuilderHelper;

import app.hook2.AppRecord;
import app.hook2.PackageRecord;

import strings.StringDecoder;

import java.util.ArrayList;
import java.util.List;

// 保存App详细信息的事件任务
public final class HookJob {
    public final PackageRecord target;
    /**
     * The constructor stores the given list itself, so later changes to the caller's ArrayList
     * show through here.
     */
    public final List<AppRecord> items;
    public HookJob(PackageRecord target, ArrayList<AppRecord> items) {
        this.target = target;
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HookJob)) {
            return false;
        }
        HookJob other = (HookJob) o;
        if (target == null ? other.target != null : !target.equals(other.target)) {
            return false;
        }
        if (items == null ? other.items != null : !items.equals(other.items)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null field counts as 43; with both fields null the result is (43 + 59) * 59 + 43 =
        // 6061.
        int result = ((target == null ? 43 : target.hashCode()) + 59) * 59;
        return result + (items != null ? items.hashCode() : 43);
    }

    @Override
    public String toString() {
        // Labels come from decoded byte pairs and the final text is produced by
        // StringBuilderHelper, not by builder.toString().
        StringBuilder builder = new StringBuilder()
                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .append(target)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(items);
        return StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, builder);
    }
}
