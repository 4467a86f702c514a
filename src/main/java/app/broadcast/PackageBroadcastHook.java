/*
 * Before a hooked method runs, reads a record object from the hooked instance, takes its uid, and
 * asks the FreezeController to unfreeze the matching packages with a media-event reason. In
 * compatible mode every cached package under that uid is considered. Otherwise only the package
 * whose name is read from the record is used, looked up under user uid / 100000. A package is left
 * frozen only when its background-play state is NONE, background intents are off globally, pro
 * mode is on and its user-indexed key is missing from the background-intent allow list.
 */
package app.broadcast;

import app.freezer.AppOpsChecker;
import app.hook.FreezeController;
import app.hook.base.SafeMethodHook;
import app.hook2.PackageRecord;
import app.log.LocalizedText;
import app.state.BackgroundPlayMode;
import app.process.hook.AppInfoCache;
import strings.StringDecoder;
import app.hook.support.AppUtils;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;

import nep.timeline.freezer.GlobalVars;

public final class PackageBroadcastHook extends SafeMethodHook {

  /**
   * Receives every unfreeze request this hook makes.
   */
  public final FreezeController handler;
  /**
   * Name of the field on the hooked instance that holds the record; it is read reflectively on
   * each call, so it must exist on that class.
   */
  public final String fieldName;

  public PackageBroadcastHook(FreezeController handler, String fieldName) {
    this.handler = handler;
    this.fieldName = fieldName;
  }

  @Override
  public final void onBefore(XC_MethodHook.MethodHookParam param) {
    Object record = XposedHelpers.getObjectField(param.thisObject, this.fieldName);

    // Without a record there is nothing to unfreeze, and the hooked method runs unchanged.
    if (record == null) {
      return;
    }

    int uid =
        XposedHelpers.getIntField(record, StringDecoder.decode(new byte[] {}, new byte[] {
        }));

    // In compatible mode every package sharing the uid is handled
    if (GlobalVars.globalSettings.compatibleMode) {
      ArrayList receivers = AppInfoCache.getUidPackages(uid);

      // A null list means the cache knows no packages for this uid, so nothing is unfrozen.
      if (receivers != null) {
        for (PackageRecord receiver : (ArrayList<PackageRecord>) receivers) {
          if (receiver == null) {
            continue;
          }

          String packageName = receiver.packageName;
          int userId = receiver.userId;

          // All four conditions must hold to skip; if any one is false the package is unfrozen, so
          // with pro mode off every package under the uid is unfrozen.
          if (AppOpsChecker.getBackgroundPlayState(userId, packageName) == BackgroundPlayMode.NONE
              && !GlobalVars.globalSettings.backgroundIntent
              && GlobalVars.globalSettings.proMode
              && !GlobalVars.appSettings.backgroundIntentApps
                  .contains(AppUtils.appendIndex(userId, packageName))) {
            continue;
          }

          this.handler.unfreezePackage(receiver, LocalizedText.MEDIA_EVENT.getLocalizedText());
        }
      }
    } else {
      String packageName =
          (String)
              XposedHelpers.getObjectField(
                  record,
                  StringDecoder.decode(
                      new byte[] {},
                      new byte[] {}));

      // uid / 100000 gives the Android user id
      PackageRecord receiver = AppInfoCache.findAppInfo(uid / 100000, packageName);

      // A package missing from the cache is left alone.
      if (receiver == null) {
        return;
      }

      String receiverPkg = receiver.packageName;
      int receiverUserId = receiver.userId;

      if (AppOpsChecker.getBackgroundPlayState(receiverUserId, receiverPkg) == BackgroundPlayMode.NONE
          && !GlobalVars.globalSettings.backgroundIntent
          && GlobalVars.globalSettings.proMode
          && !GlobalVars.appSettings.backgroundIntentApps
              .contains(AppUtils.appendIndex(receiverUserId, receiverPkg))) {
        return;
      }

      this.handler.unfreezePackage(receiver, LocalizedText.MEDIA_EVENT.getLocalizedText());
    }
  }
}
