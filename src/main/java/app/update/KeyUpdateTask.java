/*
 * Runnable whose first, second and third values mean different things depending on kind. Kinds 0
 * and 1 treat them as a PackageRecord and the old and new NotificationHolder. The old key is
 * removed from the package's key set, the new key is added if sticky, and the set is sent through
 * AppOpsChecker. Any other kind treats them as a hook param, an IntentHolder and a FieldSnapshot,
 * and tries to skip a broadcast by applying the intent value and nulling the result. If that fails
 * it falls back to clearing the snapshot field, and it logs when neither is possible.
 */
package app.update;

import app.broadcast.ModuleHookSpec;
import app.freezer.AppOpsChecker;
import app.freezer.hook.ProcessStateHook;
import app.hook.base.HookBase;
import app.hook.base.SafeMethodHook;
import app.hook2.IntentHolder;
import app.hook2.NotificationHolder;
import app.hook2.PackageRecord;
import app.hooks.system.SystemServiceHook;
import app.log.LocalizedText;
import app.log.Logger;
import app.process.hook.FieldSnapshot;
import de.robv.android.xposed.XC_MethodHook;
import hook.HookProfile;

import java.util.HashSet;

public final class KeyUpdateTask implements Runnable {

  public final int kind;
  public final SafeMethodHook holder;
  /**
   * Holds a PackageRecord for kinds 0 and 1 and a MethodHookParam otherwise; run casts it, so a
   * mismatched type throws a ClassCastException.
   */
  public final Object first;
  public final Object second;
  public final Object third;

  public KeyUpdateTask(
      SafeMethodHook holder, Object first, Object second, Object third , int kind) {
    this.kind = kind;
    this.holder = holder;
    this.first = first;
    this.second = second;
    this.third = third ;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0 -> {
        ProcessStateHook hook = (ProcessStateHook) this.holder;

        PackageRecord oldRecord = (PackageRecord) this.first;
        NotificationHolder oldNotification = (NotificationHolder) this.second;
        NotificationHolder newNotification = (NotificationHolder) this.third;

        HashSet oldStickyKeys = oldRecord.state.notificationKeys;
        // Remove comes before add, so if old and new share a key it stays when the new
        // notification is sticky and is dropped when it is not.
        oldStickyKeys.remove(oldNotification.notification.getKey());
        if (newNotification.isSticky()) {
          oldStickyKeys.add(newNotification.notification.getKey());
        }

        AppOpsChecker.updateNotificationKeys(
            ((ModuleHookSpec) hook.target).controller, oldRecord, oldStickyKeys);
      }
      case 1 -> {
        ProcessStateHook hook = (ProcessStateHook) this.holder;

        PackageRecord oldRecord = (PackageRecord) this.first;
        NotificationHolder oldNotification = (NotificationHolder) this.second;
        NotificationHolder newNotification = (NotificationHolder) this.third;

        HashSet oldStickyKeys = oldRecord.state.notificationKeys;
        oldStickyKeys.remove(oldNotification.notification.getKey());

        if (newNotification.isSticky()) {
          oldStickyKeys.add(newNotification.notification.getKey());
        }

        AppOpsChecker.updateNotificationKeys(
            ((ModuleHookSpec) hook.target).controller, oldRecord, oldStickyKeys);
      }
      default -> {
        XC_MethodHook.MethodHookParam param = (XC_MethodHook.MethodHookParam) this.first;
        // holder must be a SystemServiceHook whose target is a HookProfile; its class loader is
        // passed to the intent holder.
        HookBase profile = (HookProfile) ((SystemServiceHook) this.holder).target;

        IntentHolder intentHolder = (IntentHolder) this.second;
        FieldSnapshot caller = (FieldSnapshot) this.third;

        // With neither helper available the failure is only logged, and the hooked call proceeds.
        if (intentHolder == null && caller == null) {
          Logger.error(LocalizedText.FAILED_TO_SKIP_BROADCAST.getLocalizedText());
        } else if (intentHolder == null) {
          // Without an IntentHolder the only fallback is clearing the snapshot's field.
          caller.clearField();
        } else {
          try {
            // Uses the hooked call's fourth argument, cast to Integer; a different type throws and
            // is handled by the catch below.
            intentHolder.applyIntValue(
                (Integer) param.args[3], profile.classLoader);
            // Setting a result, even null, stops the original method from running.
            param.setResult(null);
          } catch (Exception e) {
            // On failure the snapshot field is cleared if there is one; only when there is none is
            // the exception logged.
            if (caller != null) caller.clearField();
            else Logger.errorWithException(LocalizedText.FAILED_TO_SKIP_BROADCAST.getLocalizedText(), e);
          }
        }
      }
    }
  }
}
