/*
 * Wraps any object and reads its window layout parameters by reflection through XposedHelpers.
 * Equality, hashing and the text form depend only on the wrapped object.
 */
package app.hook2;

import app.fragment.StringBuilderHelper;

import android.view.WindowManager;

import de.robv.android.xposed.XposedHelpers;

import strings.StringDecoder;

public final class LayoutHolder {
    /**
     * May be null; two holders with null targets are equal.
     */
    public final Object target;

    public LayoutHolder(Object target) {
        this.target = target;
    }

    /**
     * Reads the field on every call with no caching, so it sees later changes to the target; the
     * value is cast straight to WindowManager.LayoutParams.
     */
    public final WindowManager.LayoutParams getLayoutParams() {
        return (WindowManager.LayoutParams) XposedHelpers.getObjectField(this.target, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LayoutHolder)) {
            return false;
        }
        LayoutHolder layoutHolder = (LayoutHolder) obj;
        layoutHolder.getClass();
        Object obj2 = this.target;
        Object obj3 = layoutHolder.target;
        if (obj2 != null ? obj2.equals(obj3) : obj3 == null) {
            return true;
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        Object obj = this.target;
        // A null target hashes to 59 + 43 = 102.
        return 59 + (obj == null ? 43 : obj.hashCode());
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder builder = new StringBuilder()
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(this.target);
        return StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, builder);
    }
}
