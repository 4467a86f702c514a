/*
 * Copies five fields from a wake lock object once, in the constructor, through XposedHelpers
 * reflection. The fields are final, so later changes to the object are not seen. If a named field
 * does not exist, XposedHelpers throws and no record is built.
 */
package app.process.hook;

import android.os.IBinder;

import de.robv.android.xposed.XposedHelpers;

import strings.StringDecoder;

// A PowerManagerService wake lock, read by reflection: owner uid, package, tag, binder token and flags
public final class WakeLockRecord {
    public final int ownerUid;
    public final String packageName;
    public final String tag;
    public final IBinder lock;
    public final int flags;

    public WakeLockRecord(Object wakeLock) {
        this.ownerUid = XposedHelpers.getIntField(wakeLock, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.packageName = (String) XposedHelpers.getObjectField(wakeLock, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.tag = (String) XposedHelpers.getObjectField(wakeLock, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.lock = (IBinder) XposedHelpers.getObjectField(wakeLock, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.flags = XposedHelpers.getIntField(wakeLock, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
