/*
 * Wraps a framework object and reads three values from it through reflective no-argument calls:
 * one string and two ints. Each getter makes a fresh call, so nothing is cached; equality and
 * hashing use only the wrapped object.
 */
package app.hook2;

import app.fragment.StringBuilderHelper;

import de.robv.android.xposed.XposedHelpers;

import strings.StringDecoder;

public final class ReflectCaller {

    public final Object target;

    /**
     * The result is cast to String; the method name comes from StringDecoder.
     */
    public final String getName() {
        return (String) XposedHelpers.callMethod(this.target, StringDecoder.decode(new byte[0], new byte[0]), new Object[0]);
    }

    /**
     * getCount and getIndex each unbox the Integer that their call returns.
     */
    public final int getCount() {
        return ((Integer) XposedHelpers.callMethod(this.target, StringDecoder.decode(new byte[0], new byte[0]), new Object[0])).intValue();
    }

    public final int getIndex() {
        return ((Integer) XposedHelpers.callMethod(this.target, StringDecoder.decode(new byte[0], new byte[0]), new Object[0])).intValue();
    }

    public ReflectCaller(Object obj) {
        this.target = obj;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ReflectCaller)) {
            return false;
        }
        ReflectCaller reflectCaller = (ReflectCaller) obj;
        reflectCaller.getClass();
        Object obj2 = this.target;
        Object obj3 = reflectCaller.target;
        return obj2 == null ? obj3 == null : obj2.equals(obj3);
    }

    /**
     * A null target hashes to 59 + 43 = 102, matching equals, which treats two null targets as
     * equal.
     */
    public final int hashCode() {
        Object obj = this.target;
        return 59 + (obj == null ? 43 : obj.hashCode());
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.target);
        return StringBuilderHelper.appendBytesResult(new byte[0], new byte[0], sb);
    }
}
