/*
 * Decides when to push the device into deep doze and when to bring it out. scheduleDozeCheck scans
 * the cached app records and sets a one-minute wakeup alarm only when no unfrozen app is keeping
 * the device busy. That alarm's listener drives the idle controller toward expectedState.
 * cancelDozeCheck either leaves doze through the controller or cancels the pending alarm, then
 * clears deepDozing. The controller, the expected state and deepDozing are static fields shared
 * with DozeAlarmListener.
 */
package app.process.hook;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import de.robv.android.xposed.XposedHelpers;

import java.util.HashSet;

import app.hook2.PackageRecord;
import app.log.LocalizedText;
import app.log.Logger;
import strings.StringDecoder;
import app.threads.Handlers;
import app.hook.support.AppUtils;
import nep.timeline.freezer.GlobalVars;

public abstract class DeepDozeManager {

   public static final DozeAlarmListener alarmListener = new DozeAlarmListener();

   public static Object idleService = null;
   public static Object idleHandle = null;
   public static volatile Object idleController = null;
   public static volatile Object powerManager = null;
   public static volatile Object deviceIdle = null;
   public static boolean deepDozing = false;
   public static int expectedState;
   public static volatile Object wakeLocks = null;
   public static final Object lock = new Object();


   /**
    * Reads an int field from idleController by reflection, so idleController must be assigned
    * before this is called.
    */
   public static int getDozeState() {
      return XposedHelpers.getIntField(idleController, StringDecoder.decode(new byte[]{}, new byte[]{}));
   }

   public static void scheduleDozeCheck(Context ctx) {
      if (ctx == null) {
         return;
      }
      HashSet<PackageRecord> infos = AppInfoCache.getAllAppInfos();
      // Null and frozen records are skipped, and only an unfrozen record can stop the scan.
      for (PackageRecord record : infos) {
         if (record != null && !record.state.frozen) {
            // Media or active playback goes straight to the final return. A VPN-connected app
            // whose user-index key is in networkCheckApps returns early. A record where either
            // recording check holds also returns; only a record where both are false lets the scan
            // continue.
            if (!record.isPlayingMedia() && !record.isPlaybackActive()) {
               if (record.state.vpnConnected) {
                  int userId = record.userId;
                  String packageName = record.packageName;
                  String key = AppUtils.appendIndex(userId, packageName);
                  if (GlobalVars.appSettings.networkCheckApps.contains(key)) {
                     return;
                  }
               }

               if (!record.isRecordingBlocked() && !record.isRecordingAppAllowed()) {
                  continue;
               }
            }
            // An active app keeps the device out of deep doze
            return;
         }
      }

      // Reached only when no record ended the scan. The alarm fires 60000 ms after the current
      // elapsed realtime, wakes the device, and runs alarmListener on the doze alarm handler.
      AlarmManager alarmManager = ctx.getSystemService(AlarmManager.class);
      alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60000L, StringDecoder.decode(new byte[]{}, new byte[]{}), alarmListener, Handlers.dozeAlarmHandler);
   }

   public static void cancelDozeCheck(Context ctx) {
      // While dozing, leaving goes through the controller and logs the exit. Otherwise the pending
      // alarm is cancelled, which needs a context. A null context in that branch returns before
      // deepDozing is reset.
      if (deepDozing) {
         if (idleController != null) {
            XposedHelpers.callMethod(idleController, StringDecoder.decode(new byte[]{}, new byte[]{}));
            Logger.info(LocalizedText.EXIT_DEEP_DOZE.getLocalizedText());
         }
      } else {
         if (ctx == null) {
            return;
         }

         AlarmManager alarmManager = ctx.getSystemService(AlarmManager.class);
         alarmManager.cancel(alarmListener);
      }

      deepDozing = false;
   }

}
