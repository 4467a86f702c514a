/*
 * Hands a removed notification and its package record to AppOpsChecker.handleNotification,
 * together with the controller of the ModuleHookSpec held in holder.target.
 */
package app.update;

import app.broadcast.ModuleHookSpec;
import app.freezer.AppOpsChecker;
import app.freezer.hook.ProcessStateHook;
import app.hook2.NotificationHolder;
import app.hook2.PackageRecord;

public final class NotificationRemovedTask implements Runnable {
  public final int kind;
  public final ProcessStateHook holder;
  public final NotificationHolder notification;
  public final PackageRecord entry;

  public NotificationRemovedTask(
      ProcessStateHook holder, NotificationHolder notification, PackageRecord entry, int kind) {
    this.kind = kind;
    this.holder = holder;
    this.notification = notification;
    this.entry = entry;
  }

  @Override
  public final void run() {
    // Both branches make the same call, so kind has no effect; holder.target must be a
    // ModuleHookSpec or the cast throws ClassCastException.
    switch (this.kind) {
      case 0 -> {
        AppOpsChecker.handleNotification(((ModuleHookSpec) this.holder.target).controller, this.notification, this.entry);
      }
      default -> {
        AppOpsChecker.handleNotification(((ModuleHookSpec) this.holder.target).controller, this.notification, this.entry);
      }
    }
  }
}
