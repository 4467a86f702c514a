/*
 * Wraps a framework object, fetched by AppRecord.getBinderHolder, and exposes its IBinder through
 * a reflective no-argument call; equality and hashing follow the wrapped object.
 */
package app.hook2;

import app.fragment.StringBuilderHelper;

import android.os.IBinder;

import de.robv.android.xposed.XposedHelpers;

import strings.StringDecoder;

public final class BinderHolder {

    public final Object target;

    /**
     * Returns null without any call when the target is null; otherwise the call result is cast to
     * IBinder.
     */
    public final IBinder getBinder() {
        Object obj = this.target;
        if (obj != null) {
            return (IBinder) XposedHelpers.callMethod(obj, StringDecoder.decode(new byte[0], new byte[0]), new Object[0]);
        }
        return null;
    }

    public BinderHolder(Object obj) {
        this.target = obj;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BinderHolder)) {
            return false;
        }
        BinderHolder binderHolder = (BinderHolder) obj;
        binderHolder.getClass();
        Object obj2 = this.target;
        Object obj3 = binderHolder.target;
        return obj2 == null ? obj3 == null : obj2.equals(obj3);
    }

    /**
     * Consistent with equals, which compares the target alone; a null target hashes to 59 + 43 =
     * 102.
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
