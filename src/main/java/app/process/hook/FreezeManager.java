package app.process.hook;

import android.os.Build;

import de.robv.android.xposed.XposedHelpers;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import app.binder.freeze.TaskExecutor;
import app.hook2.AppRecord;
import app.log.LocalizedText;
import app.log.Logger;
import strings.StringDecoder;
import app.hook.support.AppUtils;
import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

public abstract class FreezeManager {

   public static final String[] commands;
   public static final ConcurrentHashMap<Integer, FileOutputStream> fileStreams;
   public static final ByteList commandBytes = createCommandBytes();
   public static volatile Object service = null;

   private static ByteList createCommandBytes() {
      ByteList list = new ByteList(2);
      list.add(StringDecoder.decode(new byte[]{}, new byte[]{}).getBytes(StandardCharsets.UTF_8));
      list.add(StringDecoder.decode(new byte[]{}, new byte[]{}).getBytes(StandardCharsets.UTF_8));
      return list;
   }

   public static NotificationWrapper setFrozen(AppRecord app, boolean flag) {
      if (service == null) {
         return NotificationWrapper.SKIPPED;
      } else {
         if (flag) {
            String packageName = app.packageName;
            int userId = app.userId;
            String key = AppUtils.appendIndex(userId, packageName);
            if (((List) ((Map) GlobalVars.appSettings.whiteProcessList.stream().collect(Collectors.groupingBy(new com.alibaba.fastjson2.KeyFunction(14)))).computeIfAbsent(key, new com.alibaba.fastjson2.KeyFunction(15))).size() > 0) {
               return NotificationWrapper.SKIPPED;
            }

            if (!app.stateChanging || app.markedFlag) {
               return NotificationWrapper.SKIPPED;
            }

            GlobalSettings settings = GlobalVars.globalSettings;
            if (!settings.binderFreeze || !settings.proMode) {
               if (!settings.proMode || !GlobalVars.appSettings.binderFreezeApps.contains(AppUtils.appendIndex(app.userId, app.packageName))) {
                  return NotificationWrapper.SKIPPED;
               }
            }
         } else if (!app.markedFlag) {
            return NotificationWrapper.SKIPPED;
         }

         boolean succeeded = false;

         try {
            int uid;
            boolean state;
            int curState = invokeFreezeCall(uid = app.curState, state = flag);
            if (curState == 0) {
               succeeded = true;
            }

            if (succeeded) {
               Logger.debug((flag ? LocalizedText.FREEZE : LocalizedText.UNFREEZE).getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + app.getDescription());
               app.markedFlag = flag;
            }

            return succeeded ? NotificationWrapper.SUCCESS : NotificationWrapper.FAILED;
         } catch (Throwable t) {
            Logger.debug(LocalizedText.FAILED.getLocalizedText() + (flag ? LocalizedText.FREEZE : LocalizedText.UNFREEZE).getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + app.getDescription());
            return flag ? NotificationWrapper.ERROR : NotificationWrapper.SKIPPED;
         }
      }
   }

   public static int invokeFreezeCall(int uid, boolean freeze) {
      return Build.VERSION.SDK_INT > 33 ? (Integer) XposedHelpers.callStaticMethod(service.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}), uid, freeze, 100) : (Integer) XposedHelpers.callStaticMethod(service.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}), uid, freeze);
   }

   public static void dispatch(int freeze, AppRecord app) {
      if (app.isIdle()) {
         return;
      }
      int uid = app.curState;
      if (service == null) {
         // No service available: the command is written to the process's stream directly
         int streamKey = app.curState;
         FileOutputStream stream = fileStreams.computeIfAbsent(streamKey, new LogFileOpener(streamKey));
         if (stream != null) {
            try {
               stream.write((byte[]) commandBytes.get(freeze == 1 ? 1 : 0));
            } catch (Throwable t) {
               return;
            }

            StringBuilder builder = (new StringBuilder()).append(LocalizedText.COMPACT.getLocalizedText()).append(" ").append(app.getDescription()).append(" ").append(LocalizedText.SUCCESS.getLocalizedText()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(LocalizedText.TYPE.getLocalizedText()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String typeText;
            if (freeze == 3) {
               typeText = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (freeze == 1) {
               typeText = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else {
               typeText = StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            Logger.debug(builder.append(typeText).toString());
            app.lastThawTime = System.currentTimeMillis() / 1000L;
         }

      } else {
         String tag;
         ProcessFilter filter;
         if (freeze == 1) {
            tag = commands[1];
            filter = ProcessFilter.FIRST;
         } else if (freeze == 3) {
            tag = commands[3];
            filter = ProcessFilter.THIRD;
         } else {
            if (freeze != 2) {
               return;
            }

            tag = commands[2];
            filter = ProcessFilter.SECOND;
         }

         FreezeTask task = new FreezeTask(uid, freeze, app, filter, tag);
         ExecutorService executor = TaskExecutor.executor;
         try {
            task.run();
         } catch (Throwable t) {
         }
      }
   }

   static {
      String[] array = new String[4];
      array[0] = "";
      array[1] = StringDecoder.decode(new byte[]{}, new byte[]{});
      array[2] = StringDecoder.decode(new byte[]{}, new byte[]{});
      array[3] = StringDecoder.decode(new byte[]{}, new byte[]{});
      commands = array;
      fileStreams = new ConcurrentHashMap<>();
   }
}
