/*
 * Freezes and thaws app processes through a reflected service, and issues memory-compaction
 * commands. setFrozen filters by whitelist, state flags and settings before calling
 * invokeFreezeCall. It records a successful outcome in the app's markedFlag, so a thaw only acts
 * on apps frozen here. dispatch writes a command to a cached per-process file stream when no
 * service is set. Otherwise it runs a CompactTask with a command and profile picked by level. Both
 * paths check the shared service field first.
 */
package app.process.hook;

import android.os.Build;

import de.robv.android.xposed.XposedHelpers;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import app.hook2.AppRecord;
import app.log.LocalizedText;
import app.log.Logger;
import strings.StringDecoder;
import app.hook.support.AppUtils;
import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

public abstract class FreezeManager {

   /**
    * Index 0 is empty; compaction levels 1, 2 and 3 read indexes 1, 2 and 3.
    */
   public static final String[] commands;
   public static final ConcurrentHashMap<Integer, FileOutputStream> fileStreams;
   /**
    * Two encoded commands; dispatch writes index 1 for level 1 and index 0 for every other level.
    */
   public static final ByteList commandBytes = createCommandBytes();
   public static volatile Object service = null;

   private static ByteList createCommandBytes() {
      ByteList list = new ByteList(2);
      list.add(StringDecoder.decode(new byte[]{}, new byte[]{}).getBytes(StandardCharsets.UTF_8));
      list.add(StringDecoder.decode(new byte[]{}, new byte[]{}).getBytes(StandardCharsets.UTF_8));
      return list;
   }

   /**
    * With no service every request is SKIPPED; otherwise the return value reports whether the
    * reflected call ran and returned zero.
    */
   public static BinderFreezeResult setFrozen(AppRecord app, boolean freeze) {
      if (service == null) {
         return BinderFreezeResult.SKIPPED;
      } else {
         if (freeze) {
            String packageName = app.packageName;
            int userId = app.userId;
            String key = AppUtils.appendIndex(userId, packageName);
            // Groups whiteProcessList by a key function and looks up this app's user-index key; a
            // non-empty group skips the freeze.
            if (((List) ((Map) GlobalVars.appSettings.whiteProcessList.stream().collect(Collectors.groupingBy(new com.alibaba.fastjson2.KeyFunction(14)))).computeIfAbsent(key, new com.alibaba.fastjson2.KeyFunction(15))).size() > 0) {
               return BinderFreezeResult.SKIPPED;
            }

            // Freezing needs a pending state change and an app not already marked as frozen here.
            if (!app.stateChanging || app.markedFlag) {
               return BinderFreezeResult.SKIPPED;
            }

            GlobalSettings settings = GlobalVars.globalSettings;
            // Freezing needs proMode plus either the global binderFreeze switch or this app's key
            // in binderFreezeApps. For example, with proMode on, binderFreeze off and the app
            // listed, it proceeds; with proMode off it is always skipped.
            if (!settings.binderFreeze || !settings.proMode) {
               if (!settings.proMode || !GlobalVars.appSettings.binderFreezeApps.contains(AppUtils.appendIndex(app.userId, app.packageName))) {
                  return BinderFreezeResult.SKIPPED;
               }
            }
         } else if (!app.markedFlag) {
            return BinderFreezeResult.SKIPPED;
         }

         boolean succeeded = false;

         try {
            // A zero result means success. markedFlag changes only on success, so a failed freeze
            // leaves the app unmarked and a failed thaw keeps it marked.
            int result = invokeFreezeCall(app.curState, freeze);
            if (result == 0) {
               succeeded = true;
            }

            if (succeeded) {
               Logger.debug((freeze ? LocalizedText.FREEZE : LocalizedText.UNFREEZE).getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + app.getDescription());
               app.markedFlag = freeze;
            }

            return succeeded ? BinderFreezeResult.SUCCESS : BinderFreezeResult.FAILED;
         } catch (Throwable t) {
            Logger.debug(LocalizedText.FAILED.getLocalizedText() + (freeze ? LocalizedText.FREEZE : LocalizedText.UNFREEZE).getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + app.getDescription());
            // An exception while freezing returns ERROR, while one while thawing is reported as
            // SKIPPED.
            return freeze ? BinderFreezeResult.ERROR : BinderFreezeResult.SKIPPED;
         }
      }
   }

   /**
    * Above SDK 33 the reflected static method gets a third int argument fixed at 100; older
    * releases pass only the pid and the freeze flag. The boxed result is unboxed, so a null return
    * would throw.
    */
   public static int invokeFreezeCall(int pid, boolean freeze) {
      return Build.VERSION.SDK_INT > 33 ? (Integer) XposedHelpers.callStaticMethod(service.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}), pid, freeze, 100) : (Integer) XposedHelpers.callStaticMethod(service.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}), pid, freeze);
   }

   public static void dispatch(int level, AppRecord app) {
      // Idle apps get no compaction on either path.
      if (app.isIdle()) {
         return;
      }
      int pid = app.curState;
      if (service == null) {
         // No service available: the command is written to the process's stream directly
         int streamKey = app.curState;
         // computeIfAbsent opens at most one stream per process key. When the opener yields null
         // nothing is cached, so the next dispatch tries again.
         FileOutputStream stream = fileStreams.computeIfAbsent(streamKey, new CompactFileOpener(streamKey));
         if (stream != null) {
            try {
               // A failed write returns silently, with no log and no lastThawTime update.
               stream.write(commandBytes.get(level == 1 ? 1 : 0));
            } catch (Throwable t) {
               return;
            }

            StringBuilder builder = (new StringBuilder()).append(LocalizedText.COMPACT.getLocalizedText()).append(" ").append(app.getDescription()).append(" ").append(LocalizedText.SUCCESS.getLocalizedText()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(LocalizedText.TYPE.getLocalizedText()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String typeText;
            if (level == 3) {
               typeText = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (level == 1) {
               typeText = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else {
               typeText = StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            Logger.debug(builder.append(typeText).toString());
            // Stored in whole seconds, not milliseconds.
            app.lastThawTime = System.currentTimeMillis() / 1000L;
         }

      } else {
         // Levels 1, 2 and 3 each pair a command with a profile; any other level returns without
         // work.
         String command;
         CompactProfile profile;
         if (level == 1) {
            command = commands[1];
            profile = CompactProfile.FIRST;
         } else if (level == 3) {
            command = commands[3];
            profile = CompactProfile.THIRD;
         } else {
            if (level != 2) {
               return;
            }

            command = commands[2];
            profile = CompactProfile.SECOND;
         }

         CompactTask task = new CompactTask(pid, level, app, profile, command);
         // Any exception from the task is swallowed, so dispatch never throws from this path.
         try {
            task.run();
         } catch (Throwable t) {
         }
      }
   }

   static {
      // Fills the four command slots and creates the stream cache before any static method can
      // run.
      String[] array = new String[4];
      array[0] = "";
      array[1] = StringDecoder.decode(new byte[]{}, new byte[]{});
      array[2] = StringDecoder.decode(new byte[]{}, new byte[]{});
      array[3] = StringDecoder.decode(new byte[]{}, new byte[]{});
      commands = array;
      fileStreams = new ConcurrentHashMap<>();
   }
}
