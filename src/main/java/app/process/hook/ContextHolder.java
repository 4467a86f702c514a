/*
 * Wraps an object and reads its Context from one of the object's fields by reflection on each
 * getContext call. Two wrappers are equal when their wrapped objects are equal.
 */
package app.process.hook;

import app.fragment.StringBuilderHelper;

import android.content.Context;

import de.robv.android.xposed.XposedHelpers;

import strings.StringDecoder;

public final class ContextHolder {
    public final Object target;

    public ContextHolder(Object value) {
        this.target = value;
    }

    public final Context getContext() {
        // The field is read anew on each call, so a later change in the target is seen; the cast
        // throws if the field holds something other than a Context.
        return (Context) XposedHelpers.getObjectField(target, StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this)
            return true;
        else {
            if (object instanceof ContextHolder) {
                ContextHolder holder = (ContextHolder) object;
                if (target == null) {
                    if (holder.target != null)
                        return false;
                } else if (!target.equals(holder.target))
                    return false;
                return true;
            } else
                return false;
        }
    }

    @Override
    public final int hashCode() {
        Object obj = target;
        int value;
        // A null target hashes to 43 + 59 = 102, and any other target to its own hash + 59, so
        // equal targets give equal hashes as equals requires.
        if (obj == null) {
            value = 43;
        } else
            value = obj.hashCode();
        return value + 59;
    }

    @Override
    public final String toString() {
        return StringBuilderHelper.appendBytesResult(new byte[] {}, new byte[] {},
                new StringBuilder().append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(target));
    }
}
