/*
 * Binder service that queries the package manager for other processes, using the context held by
 * StringDecoder.appListHook. Both methods clear the caller's binder identity before the query, so
 * it runs with this process's permissions, and restore it before returning. Until StringDecoder
 * reports ready they return an empty list or null. The package manager methods are invoked
 * reflectively through XposedHelpers.callMethod.
 */
package app.service;

import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;
import java.util.List;

import nep.timeline.freezer.binders.PackageInterface;

import app.screen.BinderRegistry;
import parcel.PackageInfoList;
import strings.StringDecoder;

public final class PackageService extends PackageInterface.Stub {
   public static PackageInterface obtainProxy() {
      IBinder binder = BinderRegistry.lookup(StringDecoder.decode(new byte[]{}, new byte[]{}));
      if (binder == null) {
         return null;
      } else {
         IInterface local = binder.queryLocalInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
         return !(local instanceof PackageInterface) ? new Proxy(binder) : (PackageInterface)local;
      }
   }

   @Override
   public final PackageInfoList getInstalledPackagesAsUser(int flags, int userId) {
      long identity = Binder.clearCallingIdentity();
      if (!StringDecoder.isReady()) {
         Binder.restoreCallingIdentity(identity);
         // When not ready, the result is an empty list, so callers get no null from this method.
         return new PackageInfoList(new ArrayList());
      }
      Object result = XposedHelpers.callMethod(StringDecoder.appListHook.getContext().getPackageManager(),
            StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[]{flags, userId});
      ArrayList packages = new ArrayList<>();
      // Only PackageInfo elements are copied; a result that is not a List yields an empty list.
      if (result instanceof List) {
         for (Object item : (List) result) {
            if (item instanceof PackageInfo) {
               packages.add((PackageInfo) item);
            }
         }
      }
      Binder.restoreCallingIdentity(identity);
      return new PackageInfoList(packages);
   }

   @Override
   public final PackageInfo getPackageInfoAsUser(String packageName, int flags, int userId) {
      long identity = Binder.clearCallingIdentity();
      if (!StringDecoder.isReady()) {
         Binder.restoreCallingIdentity(identity);
         return null;
      } else {
         PackageInfo info = (PackageInfo) XposedHelpers.callMethod(StringDecoder.appListHook.getContext().getPackageManager(),
               StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[]{packageName, flags, userId});
         // Identity is restored before returning, so the binder thread goes back to the caller's
         // identity.
         Binder.restoreCallingIdentity(identity);
         return info;
      }
   }
}
