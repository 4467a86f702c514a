/*
 * Binder service that runs shell commands and moves app UIDs into or out of a frozen state for
 * other processes. exec and kill build a ShellCommand with both output lists set to UNSET_LIST and
 * run it. The freeze and thaw methods write UIDs into paths that AppOpsChecker keeps as static
 * state. The V1 pair falls back through several cached paths and reloads them when empty. The V2
 * pair first settles the layout with initUseV2, then either writes state flags or writes the UID
 * under selectedRoot.
 */
package app.service;

import app.freezer.AppOpsChecker;
import app.hook.ShellResult;
import executor.ExecutorHolder;
import shell.ShellCommand;
import strings.StringDecoder;

import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import nep.timeline.freezer.binders.SuInterface;

import app.fragment.StringBuilderHelper;

public final class SuService extends SuInterface.Stub {
   @Override
   public final List exec(String command) {
      String[] commands = {command};
      ExecutorService executor = ExecutorHolder.executor;
      ShellCommand shellCommand = new ShellCommand();
      shellCommand.errList = shellCommand.outList = ShellCommand.UNSET_LIST;
      shellCommand.setCommands(commands);
      ShellResult result = shellCommand.execute();
      // Code 0 returns the payload as lines, and a null payload becomes an empty list; any other
      // code returns null, so null means failure and an empty list means success with no output.
      switch (result.code) {
         case 0:
            List lines = (List) result.payload;
            return lines == null ? Collections.emptyList() : lines;
         default:
            return null;
      }
   }

   @Override
   public final boolean freezeV1(int uid) {
      boolean success;
      // The freeze order is v1Path, then cgroupPathAlt, then cgroupPathAlt after loadCgroupPaths,
      // then v1Path after initV2Paths; the result is false only when all of these stay null.
      if (AppOpsChecker.v1Path != null) {
         success = AppOpsChecker.writeIntToFile(uid, AppOpsChecker.v1Path);
      } else if (AppOpsChecker.cgroupPathAlt != null) {
         success = AppOpsChecker.writeIntToFile(uid, AppOpsChecker.cgroupPathAlt);
      } else {
         AppOpsChecker.loadCgroupPaths();
         if (AppOpsChecker.cgroupPathAlt != null) {
            success = AppOpsChecker.writeIntToFile(uid, AppOpsChecker.cgroupPathAlt);
         } else {
            AppOpsChecker.initV2Paths();
            if (AppOpsChecker.v1Path != null) {
               success = AppOpsChecker.writeIntToFile(uid, AppOpsChecker.v1Path);
            } else {
               success = false;
            }
         }
      }
      return success;
   }

   @Override
   public final boolean freezeV2(int uid, int userId) {
      AppOpsChecker.initUseV2();
      // A null Boolean means initUseV2 settled on no layout; checking it here avoids unboxing null
      // in the ternary below.
      if (AppOpsChecker.useV2Layout == null) {
         return false;
      }
      // True selects the per-user state flags, with true as the last argument; false writes the
      // UID into a file under selectedRoot.
      return AppOpsChecker.useV2Layout
            ? AppOpsChecker.writeStateFlags(uid, userId, true)
            : AppOpsChecker.writeIntToFile(uid,
                  AppOpsChecker.selectedRoot + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
   }

   @Override
   public final boolean kill(int signal, int pid) {
      boolean success;
      try {
         String[] commands = {StringDecoder.decode(new byte[]{}, new byte[]{}) + signal + " " + pid};
         ExecutorService executor = ExecutorHolder.executor;
         ShellCommand shellCommand = new ShellCommand();
         shellCommand.errList = shellCommand.outList = ShellCommand.UNSET_LIST;
         shellCommand.setCommands(commands);
         // The command's result is not inspected, so success is true whenever execute returns
         // without throwing.
         shellCommand.execute();
         success = true;
      } catch (Exception e) {
         // Any exception is logged with the signal number and the exception message, and reported
         // as false.
         String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
         StringBuilder builder = new StringBuilder();
         StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, builder, signal);
         Log.e(tag, builder.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(e.getMessage()).toString());
         success = false;
      }
      return success;
   }

   @Override
   public final boolean thawV1(int uid) {
      boolean success;
      // Thawing has the same shape as freezeV1 over the other path pair: v2Path, cgroupPath,
      // cgroupPath after loadCgroupPaths, then v2Path after initV2Paths.
      if (AppOpsChecker.v2Path != null) {
         success = AppOpsChecker.writeIntToFile(uid, AppOpsChecker.v2Path);
      } else if (AppOpsChecker.cgroupPath != null) {
         success = AppOpsChecker.writeIntToFile(uid, AppOpsChecker.cgroupPath);
      } else {
         AppOpsChecker.loadCgroupPaths();
         if (AppOpsChecker.cgroupPath != null) {
            success = AppOpsChecker.writeIntToFile(uid, AppOpsChecker.cgroupPath);
         } else {
            AppOpsChecker.initV2Paths();
            success = AppOpsChecker.v2Path != null ? AppOpsChecker.writeIntToFile(uid, AppOpsChecker.v2Path) : false;
         }
      }
      return success;
   }

   @Override
   public final boolean thawV2(int uid, int userId) {
      AppOpsChecker.initUseV2();
      if (AppOpsChecker.useV2Layout == null) {
         return false;
      }
      // The layout choice matches freezeV2, but false is passed to writeStateFlags where freezeV2
      // passes true.
      return AppOpsChecker.useV2Layout
            ? AppOpsChecker.writeStateFlags(uid, userId, false)
            : AppOpsChecker.writeIntToFile(uid,
                  AppOpsChecker.selectedRoot + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
   }
}
