/*
 * Wraps a framework process-record object read through Xposed reflection, copying its binder,
 * ActivityInfo, pid, user id, process name, package name and uid into final fields when it is
 * constructed. Field and method names come from StringDecoder.decode, and both the names and the
 * access path differ by SDK level. The matching PackageRecord is looked up in AppInfoCache by user
 * id and package name in the constructor, and again lazily while it is still null. Above SDK 28,
 * equality and hashing follow the binder; at 28 and below they follow process name and uid.
 */
package app.hook2;

import app.fragment.StringBuilderHelper;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.IBinder;

import app.process.hook.AppInfoCache;

import de.robv.android.xposed.XposedHelpers;

import strings.StringDecoder;

public final class ProcessRecord {
  public final int uid;
  public final int pid;
  public final int userId;
  public final String packageName;
  public final String processName;
  /**
   * The wrapped framework object, kept as given and printed by toString.
   */
  public final Object raw;
  public final IBinder binder;
  public final ActivityInfo activityInfo;
  /**
   * May be null when AppInfoCache has no entry yet; getPackageRecord retries the lookup.
   */
  public PackageRecord packageRecord;

  public ProcessRecord(Object processRecord) {
    raw = processRecord;
    // The binder is one field away above SDK 29, two nested fields away at SDK 29, and three
    // nested fields away at SDK 28 and below.
    if (Build.VERSION.SDK_INT > 29) {
      binder =
          (IBinder)
              XposedHelpers.getObjectField(
                  processRecord, StringDecoder.decode(new byte[] {}, new byte[] {}));
    } else if (Build.VERSION.SDK_INT > 28) {
      binder =
          (IBinder)
              XposedHelpers.getObjectField(
                  XposedHelpers.getObjectField(
                      processRecord,
                      StringDecoder.decode(new byte[] {}, new byte[] {})),
                  StringDecoder.decode(new byte[] {}, new byte[] {}));
    } else {
      binder =
          (IBinder)
              XposedHelpers.getObjectField(
                  XposedHelpers.getObjectField(
                      XposedHelpers.getObjectField(
                          processRecord,
                          StringDecoder.decode(new byte[] {}, new byte[] {})),
                      StringDecoder.decode(new byte[] {}, new byte[] {})),
                  StringDecoder.decode(new byte[] {}, new byte[] {}));
    }
    activityInfo =
        (ActivityInfo)
            XposedHelpers.getObjectField(
                processRecord, StringDecoder.decode(new byte[] {}, new byte[] {}));
    // Obtained by calling a no-argument method and unboxing the returned Integer.
    pid =
        (Integer)
            XposedHelpers.callMethod(
                processRecord, StringDecoder.decode(new byte[] {}, new byte[] {}), new Object[0]);
    // Above SDK 29 the user id comes from a method on the record; below that it is read from an
    // intermediate object.
    if (Build.VERSION.SDK_INT > 29) {
      userId =
          (Integer)
              XposedHelpers.callMethod(
                  processRecord, StringDecoder.decode(new byte[] {}, new byte[] {}), new Object[0]);
    } else {
      Object thisField =
          XposedHelpers.getObjectField(
              processRecord, StringDecoder.decode(new byte[] {}, new byte[] {}));
      // When the intermediate object is missing, user 0 is assumed.
      if (thisField == null) {
        userId = 0;
      } else if (Build.VERSION.SDK_INT > 28) {
        userId =
            (Integer)
                XposedHelpers.callMethod(
                    thisField,
                    StringDecoder.decode(new byte[] {}, new byte[] {}),
                    new Object[0]);
      } else {
        userId =
            XposedHelpers.getIntField(
                thisField, StringDecoder.decode(new byte[] {}, new byte[] {}));
      }
    }
    processName =
        (String)
            XposedHelpers.getObjectField(
                processRecord, StringDecoder.decode(new byte[] {}, new byte[] {}));
    packageName =
        (String)
            XposedHelpers.getObjectField(
                processRecord, StringDecoder.decode(new byte[] {}, new byte[] {}));
    // The uid field name is chosen by SDK level, above 28 or not.
    uid =
        XposedHelpers.getIntField(
            processRecord,
            Build.VERSION.SDK_INT > 28
                ? StringDecoder.decode(new byte[] {}, new byte[] {})
                : StringDecoder.decode(new byte[] {}, new byte[] {}));
    // May store null; nothing here throws when the package is unknown.
    packageRecord = AppInfoCache.findAppInfo(userId, packageName);
  }

  /**
   * Caches the first non-null lookup; until a lookup succeeds, every call queries AppInfoCache
   * again.
   */
  public final PackageRecord getPackageRecord() {
    if (packageRecord == null) {
      packageRecord = AppInfoCache.findAppInfo(userId, packageName);
    }
    return packageRecord;
  }

  @Override
  public final boolean equals(Object other) {
    boolean equal = false;
    if (other == null) {
      return false;
    }
    if (other == this) {
      return true;
    }
    if (other instanceof ProcessRecord) {
      ProcessRecord iface = (ProcessRecord) other;
      if (Build.VERSION.SDK_INT > 28) {
        // Above SDK 28, records with equal binders are equal whatever their names or uids.
        return this.binder.equals(iface.binder);
      }
      if (this.processName.equals(iface.processName) && this.uid == iface.uid) {
        equal = true;
      }
      return equal;
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Branches on the same SDK level as equals, so equal records hash alike.
    if (Build.VERSION.SDK_INT <= 28) {
      // as equals: by process name and uid
      return (this.processName.hashCode() + 59) * 59 + this.uid;
    }
    int hashCode;
    IBinder iBinder = this.binder;
    // A null binder hashes as 43, so the result is 102; a binder whose hash is 100 gives 159.
    if (iBinder == null) {
      hashCode = 43;
    } else {
      hashCode = iBinder.hashCode();
    }
    return hashCode + 59;
  }

  /**
   * Interleaves decoded text with every field, including the raw object and the linked
   * PackageRecord, and hands the builder to StringBuilderHelper.
   */
  @Override
  public final String toString() {
    StringBuilder append =
        new StringBuilder()
            .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
            .append(this.raw)
            .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
            .append(this.binder)
            .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
            .append(this.activityInfo)
            .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
            .append(this.pid)
            .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
            .append(this.userId)
            .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
            .append(this.processName)
            .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
            .append(this.packageName)
            .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
            .append(this.uid)
            .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
            .append(this.packageRecord);
    return StringBuilderHelper.appendBytesResult(new byte[] {}, new byte[] {}, append);
  }
}
