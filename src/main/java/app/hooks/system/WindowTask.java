package app.hooks.system;

import android.os.Process;

import com.alibaba.fastjson2.SharedHelpers;

import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;

import nep.timeline.freezer.GlobalVars;

import strings.StringDecoder;

import app.hook2.LayoutHolder;
import app.hook2.PackageRecord;
import app.process.hook.AppInfoCache;

public final class WindowTask implements Runnable {
  public final boolean filterWindows;
  public final LayoutHolder window;
  public final int priority;
  public final SystemServiceHook context;

  public WindowTask(
    final SystemServiceHook context,
    final int priority,
    final LayoutHolder window,
    final boolean filterWindows) {

    this.context = context;
    this.priority = priority;
    this.window = window;
    this.filterWindows = filterWindows;
  }

  @Override
  public final void run() {
    Process.setThreadPriority(this.priority);
    try {
      boolean visible = true;
      Object windowState = this.window.target;
      Object token = XposedHelpers.getObjectField(windowState,
        StringDecoder.decode(new byte[]{}, new byte[]{}));
      int uid = (Integer) XposedHelpers.callMethod(windowState,
        StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0]);

      if (!this.filterWindows
        || XposedHelpers.getIntField(windowState, StringDecoder.decode(new byte[]{}, new byte[]{})) == 1
        && XposedHelpers.getIntField(windowState, StringDecoder.decode(new byte[]{}, new byte[]{})) == 1
        || this.window.getLayoutParams().alpha == 0.0F
        || this.window.getLayoutParams().type == 2030) {
        visible = false;
      }

      boolean compatibleMode = GlobalVars.globalSettings.compatibleMode;
      FeatureHook hook = (FeatureHook) this.context.target;
      if (compatibleMode) {
        // All packages sharing this uid
        ArrayList<PackageRecord> records = AppInfoCache.getUidPackages(uid);
        if (records != null) {
          for (PackageRecord record : records) {
            if (record == null) {
              continue;
            }
            SharedHelpers.updateWindowState(hook.helper, record, visible, token);
          }
        }
      } else {
        String packageName = (String) XposedHelpers.callMethod(windowState,
          StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0]);
        // uid / 100000 gives the Android user id
        PackageRecord record = AppInfoCache.findAppInfo(uid / 100000, packageName);
        if (record != null) {
          SharedHelpers.updateWindowState(hook.helper, record, visible, token);
        }
      }
    } finally {
      Process.setThreadPriority(-4);
    }
  }

}
