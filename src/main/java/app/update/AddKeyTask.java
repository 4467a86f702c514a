/*
 * Runnable that adds a sticky notification's key to a package's stored key set. It then passes
 * that set to AppOpsChecker together with the controller of the ModuleHookSpec that the holder
 * targets. A notification that is not sticky leaves the state untouched and triggers no update.
 * Both branches of the kind switch run the same steps.
 */
package app.update;

import app.broadcast.ModuleHookSpec;
import app.freezer.AppOpsChecker;
import app.freezer.hook.ProcessStateHook;
import app.hook.FreezeController;
import app.hook2.NotificationHolder;
import app.hook2.PackageRecord;

import java.util.HashSet;

public final class AddKeyTask implements Runnable {

  public final int kind;
  public final ProcessStateHook holder;

  public final NotificationHolder notification;

  public final PackageRecord entry;

  public AddKeyTask(
      ProcessStateHook holder, NotificationHolder notification, PackageRecord entry, int kind) {
    this.kind = kind;
    this.holder = holder;
    this.notification = notification;
    this.entry = entry;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0 -> {
        // holder.target must be a ModuleHookSpec, or the cast throws a ClassCastException.
        FreezeController controller = ((ModuleHookSpec) this.holder.target).controller;
        NotificationHolder notificationHolder = this.notification;

        if (notificationHolder.isSticky()) {
          PackageRecord appInfo = this.entry;
          HashSet stickyKeys = appInfo.state.notificationKeys;
          // The set is the package state's own set and is changed in place; HashSet ignores
          // duplicates, so reposting the same key leaves its size unchanged.
          stickyKeys.add(notificationHolder.notification.getKey());

          // The whole updated set is passed on, not just the new key.
          AppOpsChecker.updateNotificationKeys(controller, appInfo, stickyKeys);
        }
      }
      default -> {
        FreezeController controller = ((ModuleHookSpec) this.holder.target).controller;
        NotificationHolder notificationHolder = this.notification;

        if (notificationHolder.isSticky()) {
          PackageRecord appInfo = this.entry;
          HashSet stickyKeys = appInfo.state.notificationKeys;
          stickyKeys.add(notificationHolder.notification.getKey());

          AppOpsChecker.updateNotificationKeys(controller, appInfo, stickyKeys);
        }
      }
    }
  }
}
