/*
 * Forces a fixed int result on a hooked method while the receiving package is frozen. onBefore
 * stops early if a boolean field on the instance is set. Otherwise it reads a record from the
 * instance, takes the record's package name and user id, and finds the cached PackageRecord. If
 * that package is frozen, onBefore stores it as an extra on the hook param. onAfter reads the
 * extra back and, if the package is still frozen, replaces the result with resultValue; the extra
 * lives only for that one call.
 */
package app.hook5;

import app.hook.base.SafeMethodHook;
import app.hook2.PackageRecord;
import app.process.hook.AppInfoCache;
import strings.StringDecoder;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public final class ResultOverrideHook extends SafeMethodHook {

  /**
   * Value returned in place of the method's own result; setResult boxes it as an Integer.
   */
  public final int resultValue;

  public ResultOverrideHook(int resultValue) {
    this.resultValue = resultValue;
  }

  @Override
  public final void onBefore(XC_MethodHook.MethodHookParam param) {
    boolean dispatchingIntent =
        XposedHelpers.getBooleanField(
            param.thisObject,
            StringDecoder.decode(
                new byte[] {},
                new byte[] {}));

    // With the flag set, no extra is stored, so onAfter keeps the original result.
    if (dispatchingIntent) return;

    Object broadcastRecord =
        XposedHelpers.getObjectField(
            param.thisObject,
            StringDecoder.decode(
                new byte[] {},
                new byte[] {}));

    if (broadcastRecord == null) return;

    String packageName =
        (String)
            XposedHelpers.getObjectField(
                broadcastRecord,
                StringDecoder.decode(
                    new byte[] {},
                    new byte[] {}));

    int userId =
        XposedHelpers.getIntField(
            broadcastRecord,
            StringDecoder.decode(
                new byte[] {},
                new byte[] {}));

    int targetUid =
        XposedHelpers.getIntField(
            broadcastRecord,
            StringDecoder.decode(
                new byte[] {},
                new byte[] {}));

    PackageRecord receiverInfo = AppInfoCache.findAppInfo(userId, packageName);

    // An uncached package gets no extra, so the original result is kept.
    if (receiverInfo == null) return;

    // Remember the record so the after-hook can override the result
    if (receiverInfo.state.frozen) {
      param.setObjectExtra(
          StringDecoder.decode(
              new byte[] {},
              new byte[] {}),
          receiverInfo);
    }
  }

  @Override
  public final void onAfter(XC_MethodHook.MethodHookParam param) {
    Object broadcastRecord =
        param.getObjectExtra(
            StringDecoder.decode(
                new byte[] {},
                new byte[] {}));

    if (broadcastRecord == null) return;

    PackageRecord receiverInfo = (PackageRecord) broadcastRecord;
    // Frozen is checked again after the original method ran, so a package unfrozen in between
    // keeps its real result.
    if (receiverInfo.state.frozen) {
      param.setResult(resultValue);
    }
  }
}
