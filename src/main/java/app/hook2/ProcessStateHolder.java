/*
 * Wraps the object holding a process's state, which the AppRecord constructor chooses by API
 * level. It reads the process state by a reflective call and carries a mutable oomAdj value.
 */
package app.hook2;

import app.fragment.StringBuilderHelper;

import de.robv.android.xposed.XposedHelpers;

import strings.StringDecoder;

public final class ProcessStateHolder {
    public final Object target;
    /**
     * Starts at 0 and is not set in this class. Since equals and hashCode include it, changing it
     * while the holder sits in a hash-based collection makes it unfindable there.
     */
    public int oomAdj;

    /**
     * Calls a no-argument method on the target on every call, so the value is current, and unboxes
     * the Integer result.
     */
    public final int getProcState() {
        return (Integer) XposedHelpers.callMethod(this.target, StringDecoder.decode(new byte[0], new byte[0]), new Object[0]);
    }

    public ProcessStateHolder(Object obj) {
        this.target = obj;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ProcessStateHolder)) {
            return false;
        }
        ProcessStateHolder stateHolder = (ProcessStateHolder) obj;
        stateHolder.getClass();
        if (this.oomAdj != stateHolder.oomAdj) {
            return false;
        }
        Object obj2 = this.target;
        Object obj3 = stateHolder.target;
        return obj2 == null ? obj3 == null : obj2.equals(obj3);
    }

    /**
     * E.g. oomAdj 0 and a null target give (0 + 59) * 59 + 43 = 3524.
     */
    public final int hashCode() {
        int i = this.oomAdj + 59;
        int i2 = i * 59;
        Object obj = this.target;
        return i2 + (obj == null ? 43 : obj.hashCode());
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.target);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.oomAdj);
        return StringBuilderHelper.appendBytesResult(new byte[0], new byte[0], sb);
    }
}
