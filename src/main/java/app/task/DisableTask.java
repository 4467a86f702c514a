/*
 * Runnable that turns location listeners off for one package through AppOpsChecker, using the
 * controller of the FeatureHook that the given ProcessStateHook targets. Both switch branches make
 * the same call, so kind does not change the outcome.
 */
package app.task;

import app.freezer.AppOpsChecker;
import app.freezer.hook.ProcessStateHook;
import app.hook2.PackageRecord;
import app.hooks.system.FeatureHook;

public final class DisableTask implements Runnable {

  public final int kind;
  public final ProcessStateHook holder;

  public final PackageRecord entry;

  public DisableTask(ProcessStateHook holder, PackageRecord entry, int kind) {
    this.kind = kind;
    this.holder = holder;
    this.entry = entry;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0 -> {
        // holder.target must be a FeatureHook, or the cast throws a ClassCastException when the
        // task runs.
        AppOpsChecker.updateLocationListeners(((FeatureHook) this.holder.target).controller, this.entry, false);
      }
      default -> {
        AppOpsChecker.updateLocationListeners(((FeatureHook) this.holder.target).controller, this.entry, false);
      }
    }
  }
}
