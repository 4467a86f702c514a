/*
 * Binder service that lets another process request freezing, temporary unfreezing or immediate
 * thawing of apps, either by package and user or by UID. Each entry point does nothing unless
 * GlobalVars reports the feature enabled. Freeze requests resolve PackageRecord entries through
 * AppInfoCache and hand them to TaskScheduler with a 3000 ms delay. Thaw requests cancel pending
 * work keyed on the record and post a SECONDARY message carrying the record to TaskScheduler's
 * handler. Temporary unfreezes go through the shared FreezeController.
 */
package app.service;

import app.hook.FreezeController;

import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;

import com.alibaba.fastjson2.SharedHelpers;

import java.util.ArrayList;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.binders.FrozenInterface;

import app.hook2.PackageRecord;
import app.log.LocalizedText;
import app.log.Logger;
import app.process.hook.AppInfoCache;
import app.screen.BinderRegistry;
import app.sched.TaskHandler;
import app.sched.TaskScheduler;
import app.sched.MessageKind;
import strings.StringDecoder;

public final class FrozenService extends FrozenInterface.Stub {
   public static FrozenInterface obtainProxy() {
      IBinder binder = BinderRegistry.lookup(StringDecoder.decode(new byte[]{}, new byte[]{}));
      if (binder == null) {
         return null;
      } else {
         IInterface local = binder.queryLocalInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
         return !(local instanceof FrozenInterface) ? new Proxy(binder) : (FrozenInterface)local;
      }
   }

   @Override
   public final void freezer(String packageName, int userId) {
      if (GlobalVars.isEnabled()) {
         // A package unknown to the cache for this user is ignored without error.
         PackageRecord record = AppInfoCache.findAppInfo(userId, packageName);
         if (record != null) {
            // The freeze is queued through scheduleIfAbsent with a 3000 ms delay rather than
            // applied on the spot.
            TaskScheduler.scheduleIfAbsent(record, 3000L);
         }
      }

   }

   @Override
   public final void freezerWithUID(int appUid) {
      if (GlobalVars.isEnabled()) {
         // One UID can map to several package records, and each is scheduled separately; a null or
         // empty list does nothing.
         ArrayList uidPackages = AppInfoCache.getUidPackages(appUid);
         if (uidPackages != null && !uidPackages.isEmpty()) {
            for (PackageRecord record : (ArrayList<PackageRecord>) uidPackages) {
               TaskScheduler.scheduleIfAbsent(record, 3000L);
            }
         }
      }

   }

   @Override
   public final void temporaryUnfreeze(String packageName, int userId, String reasonKey) {
      if (GlobalVars.isEnabled()) {
         // The controller is read once into a local, so the null check and the thaw act on the
         // same instance.
         FreezeController controller = SharedHelpers.freezeController;
         if (controller != null) {
            // The localized reason is used only in the log line below.
            String reason = LocalizedText.valueOf(reasonKey).getLocalizedText();
            PackageRecord record = AppInfoCache.findAppInfo(userId, packageName);
            if (record != null) {
               // Only an app that is currently frozen is thawed; the log line joins the record's
               // unique key and the reason.
               if (record.state.frozen) {
                  Logger.info(record.getUniqueKey() + " " + reason);
                  controller.thaw(record, true);
                  // After the thaw, a follow-up task for the record is posted with a 3000 ms delay
                  // through post, not scheduleIfAbsent.
                  TaskScheduler.post(record, 3000L);
               }
            }
         }
      }

   }

   @Override
   public final void temporaryUnfreezeWithUID(int uid, String reasonKey) {
      if (GlobalVars.isEnabled()) {
         FreezeController controller = SharedHelpers.freezeController;
         if (controller != null) {
            // The UID-wide case is delegated entirely to the controller, with the same 3000 ms
            // delay and the localized reason.
            controller.unfreezeUid(uid, 3000L, LocalizedText.valueOf(reasonKey).getLocalizedText());
         }
      }

   }

   @Override
   public final void thaw(String packageName, int userId) {
      if (GlobalVars.isEnabled()) {
         PackageRecord record = AppInfoCache.findAppInfo(userId, packageName);
         if (record != null) {
            TaskHandler taskHandler = TaskScheduler.handler;
            // Work already queued under the record's unique key is cancelled first, so it cannot
            // run after this thaw request.
            TaskScheduler.cancelByKey(record, record.getUniqueKey());
            int what = MessageKind.SECONDARY.ordinal();
            Handler handler = TaskScheduler.handler;
            // Message.obtain takes a pooled message bound to the handler; its what is the ordinal
            // of MessageKind.SECONDARY, and obj carries the record for the handler.
            Message message = Message.obtain(handler, what);
            message.obj = record;
            // sendMessage queues it with no delay, so the thaw itself runs on the handler's
            // thread, not on the binder thread.
            handler.sendMessage(message);
         }
      }

   }

   @Override
   public final void thawWithUID(int appUid) {
      if (GlobalVars.isEnabled()) {
         ArrayList uidPackages = AppInfoCache.getUidPackages(appUid);
         if (uidPackages != null && !uidPackages.isEmpty()) {
            // The same cancel-then-send sequence as thaw, repeated for each package record that
            // shares the UID.
            for (PackageRecord record : (ArrayList<PackageRecord>) uidPackages) {
               TaskHandler taskHandler = TaskScheduler.handler;
               TaskScheduler.cancelByKey(record, record.getUniqueKey());
               int what = MessageKind.SECONDARY.ordinal();
               Handler handler = TaskScheduler.handler;
               Message message = Message.obtain(handler, what);
               message.obj = record;
               handler.sendMessage(message);
            }
         }
      }

   }
}
