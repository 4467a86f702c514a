package app.process.hook;

import android.os.IBinder;

import de.robv.android.xposed.XposedHelpers;

import strings.StringDecoder;

// A PowerManagerService wake lock, read by reflection: owner uid, package, tag, binder token and flags
public final class WakeLockRecord {
    public final int key;
    public final String uid;
    public final String tag;
    public final IBinder receiver;
    public final int arg;

    public WakeLockRecord(Object wakeLock) {
        this.key = XposedHelpers.getIntField(wakeLock, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.uid = (String) XposedHelpers.getObjectField(wakeLock, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.tag = (String) XposedHelpers.getObjectField(wakeLock, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.receiver = (IBinder) XposedHelpers.getObjectField(wakeLock, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.arg = XposedHelpers.getIntField(wakeLock, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
