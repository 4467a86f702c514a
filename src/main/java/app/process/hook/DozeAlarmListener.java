/*
 * Runs when the doze alarm fires. It sets two flags and calls a method on the shared idle
 * controller. It then steps the idle state toward DeepDozeManager.expectedState and marks the
 * device as deep dozing.
 */
package app.process.hook;

import android.app.AlarmManager;

import de.robv.android.xposed.XposedHelpers;

import app.log.LocalizedText;
import app.log.Logger;
import strings.StringDecoder;

public final class DozeAlarmListener implements AlarmManager.OnAlarmListener {
   @Override
   public final void onAlarm() {
      if (DeepDozeManager.idleController != null) {
         XposedHelpers.setBooleanField(DeepDozeManager.idleController, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
      }

      if (DeepDozeManager.idleController != null) {
         XposedHelpers.setBooleanField(DeepDozeManager.idleController, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
      }

      if (DeepDozeManager.idleController != null) {
         XposedHelpers.callMethod(DeepDozeManager.idleController, StringDecoder.decode(new byte[]{}, new byte[]{}));
      }

      // Step the idle state until it reaches the expected state or stops changing
      int state = DeepDozeManager.getDozeState();
      // Each pass makes one stepping call and compares the state before and after it. A state that
      // moves A, B, expected ends with the success log. A step that leaves the state unchanged,
      // such as A, A, ends with the failure log, so the loop stops once stepping stalls.
      while (true) {
         if (state == DeepDozeManager.expectedState) {
            Logger.info(LocalizedText.DEEP_DOZE_SUCCESS.getLocalizedText());
            break;
         }

         if (DeepDozeManager.idleController != null) {
            XposedHelpers.callMethod(DeepDozeManager.idleController, StringDecoder.decode(new byte[]{}, new byte[]{}));
         }

         if (state == DeepDozeManager.getDozeState()) {
            Logger.warn(LocalizedText.DEEP_DOZE_FAILED.getLocalizedText());
            break;
         }

         state = DeepDozeManager.getDozeState();
      }

      // Set whether the loop succeeded or failed, which makes cancelDozeCheck take its
      // controller-exit branch afterwards.
      DeepDozeManager.deepDozing = true;
   }
}
