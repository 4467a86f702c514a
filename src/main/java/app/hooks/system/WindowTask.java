/*
 * Runs on a worker thread at a given priority, deciding whether a wrapped window counts as visible
 * and passing that flag and the window's token to the controller of the owner's FeatureHook. In
 * compatible mode, every package record sharing the window's uid is updated. Otherwise only the
 * record matched by user id and package name is updated. The thread priority is reset to display
 * priority afterwards, even when a lookup throws.
 */
package app.hooks.system;

import android.os.Process;
import android.view.WindowManager;

import com.alibaba.fastjson2.SharedHelpers;

import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;

import nep.timeline.freezer.GlobalVars;

import strings.StringDecoder;

import app.hook2.LayoutHolder;
import app.hook2.PackageRecord;
import app.process.hook.AppInfoCache;

public final class WindowTask implements Runnable {
  public final boolean hasSurface;
  public final LayoutHolder window;
  public final int priority;
  public final SystemServiceHook owner;

  public WindowTask(
    final SystemServiceHook owner,
    final int priority,
    final LayoutHolder window,
    final boolean hasSurface) {

    this.owner = owner;
    this.priority = priority;
    this.window = window;
    this.hasSurface = hasSurface;
  }

  @Override
  public final void run() {
    // Priority applies only while this task runs; the finally block sets THREAD_PRIORITY_DISPLAY,
    // not whatever priority the thread had before.
    Process.setThreadPriority(this.priority);
    try {
      boolean visible = true;
      Object windowState = this.window.target;
      Object token = XposedHelpers.getObjectField(windowState,
        StringDecoder.decode(new byte[]{}, new byte[]{}));
      int uid = (Integer) XposedHelpers.callMethod(windowState,
        StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0]);

      // Since && binds tighter than ||, the two int-field checks count only together: visible
      // turns false when there is no surface, both fields equal 1, alpha is 0.0, or the type is
      // TYPE_PRIVATE_PRESENTATION.
      if (!this.hasSurface
        || XposedHelpers.getIntField(windowState, StringDecoder.decode(new byte[]{}, new byte[]{})) == 1
        && XposedHelpers.getIntField(windowState, StringDecoder.decode(new byte[]{}, new byte[]{})) == 1
        || this.window.getLayoutParams().alpha == 0.0F
        || this.window.getLayoutParams().type == WindowManager.LayoutParams.TYPE_PRIVATE_PRESENTATION) {
        visible = false;
      }

      boolean compatibleMode = GlobalVars.globalSettings.compatibleMode;
      // Assumes the owner's target is a FeatureHook; any other type throws ClassCastException,
      // still handled by the finally block.
      FeatureHook hook = (FeatureHook) this.owner.target;
      if (compatibleMode) {
        // All packages sharing this uid
        ArrayList<PackageRecord> records = AppInfoCache.getUidPackages(uid);
        // An unknown uid yields null and no update at all.
        if (records != null) {
          for (PackageRecord record : records) {
            if (record == null) {
              continue;
            }
            SharedHelpers.updateWindowState(hook.controller, record, visible, token);
          }
        }
      } else {
        String packageName = (String) XposedHelpers.callMethod(windowState,
          StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0]);
        // uid / 100000 gives the Android user id
        PackageRecord record = AppInfoCache.findAppInfo(uid / 100000, packageName);
        // Example: uid 1010123 maps to user 10; with no matching record nothing is sent.
        if (record != null) {
          SharedHelpers.updateWindowState(hook.controller, record, visible, token);
        }
      }
    } finally {
      Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
    }
  }

}
