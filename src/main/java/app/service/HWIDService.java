/*
 * Binder service that hands callers the Base64 digest from FieldNames.getDigestBase64 as its
 * identifier string. obtainProxy resolves the registered binder to the local object in the same
 * process, to a Proxy elsewhere, or to null when nothing is registered.
 */
package app.service;

import android.os.IBinder;
import android.os.IInterface;

import nep.timeline.freezer.binders.HWIDInterface;

import app.screen.BinderRegistry;
import app.hook.support.FieldNames;
import strings.StringDecoder;

public final class HWIDService extends HWIDInterface.Stub {
   public static HWIDInterface obtainProxy() {
      IBinder binder = BinderRegistry.lookup(StringDecoder.decode(new byte[]{}, new byte[]{}));
      HWIDInterface proxy;
      if (binder == null) {
         proxy = null;
      } else {
         IInterface local = binder.queryLocalInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
         if (local instanceof HWIDInterface) {
            proxy = (HWIDInterface) local;
         } else {
            proxy = new Proxy(binder);
         }
      }

      return proxy;
   }

   @Override
   public final String getHWID() {
      return FieldNames.getDigestBase64();
   }
}
