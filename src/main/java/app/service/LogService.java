/*
 * Binder service that lets other processes write to this module's Logger at debug, error, info or
 * warn level. Each method first treats the message as a possible LocalizedText name: when fromName
 * finds one, its localized text is logged, otherwise the message is logged word for word. Callers
 * can therefore send either a key or free text through the same call.
 */
package app.service;

import android.os.IBinder;
import android.os.IInterface;

import nep.timeline.freezer.binders.LogInterface;

import app.log.LocalizedText;
import app.log.Logger;
import app.screen.BinderRegistry;
import strings.StringDecoder;

public final class LogService extends LogInterface.Stub {
   public static LogInterface obtainProxy() {
      IBinder binder = BinderRegistry.lookup(StringDecoder.decode(new byte[]{}, new byte[]{}));
      if (binder == null) {
         return null;
      } else {
         IInterface local = binder.queryLocalInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
         return !(local instanceof LogInterface) ? new Proxy(binder) : (LogInterface)local;
      }
   }

   @Override
   public final void d(String message) {
      LocalizedText text = LocalizedText.fromName(message);
      // A null from fromName only means the string is not a known name; the raw message is then
      // logged.
      if (text == null) {
         Logger.debug(message);
      } else {
         Logger.debug(text.getLocalizedText());
      }

   }

   @Override
   public final void e(String message) {
      LocalizedText text = LocalizedText.fromName(message);
      if (text == null) {
         Logger.error(message);
      } else {
         Logger.error(text.getLocalizedText());
      }

   }

   @Override
   public final void i(String message) {
      LocalizedText text = LocalizedText.fromName(message);
      if (text == null) {
         Logger.info(message);
      } else {
         Logger.info(text.getLocalizedText());
      }

   }

   @Override
   public final void w(String message) {
      LocalizedText text = LocalizedText.fromName(message);
      if (text == null) {
         Logger.warn(message);
      } else {
         // Reassigning the parameter changes only this local copy; the caller's string is
         // unaffected.
         message = text.getLocalizedText();
         Logger.warn(message);
      }

   }
}
