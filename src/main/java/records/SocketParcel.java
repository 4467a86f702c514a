package records;

import de.robv.android.xposed.XposedHelpers;

import strings.StringDecoder;

// The caller of a location listener call (ProcessStateHook 12/13): the package it registers for
public final class SocketParcel {
    public final Object target;
    public final String packageName;

    /**
     * The package name is read once, here, so later changes on the target are not seen. A
     * non-String value fails the cast.
     */
    public SocketParcel(Object target) {
        this.target = target;
        this.packageName = (String) XposedHelpers.getObjectField(target, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
