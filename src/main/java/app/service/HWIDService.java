package app.service;

import android.os.IBinder;
import android.os.IInterface;

import nep.timeline.freezer.binders.HWIDInterface;

import app.screen.BinderRegistry;
import device.DeviceIdentifier;
import strings.StringDecoder;

public final class HWIDService extends HWIDInterface.Stub {
   public static Proxy obtainProxy() {
      IBinder binder = BinderRegistry.lookup(StringDecoder.decode(new byte[]{}, new byte[]{}));
      Proxy proxy;
      if (binder == null) {
         proxy = null;
      } else {
         IInterface local = binder.queryLocalInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
         if (local instanceof HWIDInterface) {
            proxy = (Proxy) local;
         } else {
            proxy = new Proxy(binder);
         }
      }

      return proxy;
   }

   @Override
   public final String getHWID() {
      return DeviceIdentifier.computeHwid();
   }
}
