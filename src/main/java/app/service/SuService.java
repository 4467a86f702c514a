package app.service;

import app.freezer.AppOpsChecker;
import app.hook.SocketParcel;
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
      SocketParcel result = shellCommand.execute();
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
      if (AppOpsChecker.freezeCommand != null) {
         success = AppOpsChecker.runCommand(uid, AppOpsChecker.freezeCommand);
      } else if (AppOpsChecker.freezeCommandFallback != null) {
         success = AppOpsChecker.runCommand(uid, AppOpsChecker.freezeCommandFallback);
      } else {
         AppOpsChecker.probeFallbackCommand();
         if (AppOpsChecker.freezeCommandFallback != null) {
            success = AppOpsChecker.runCommand(uid, AppOpsChecker.freezeCommandFallback);
         } else {
            AppOpsChecker.probePrimaryCommand();
            if (AppOpsChecker.freezeCommand != null) {
               success = AppOpsChecker.runCommand(uid, AppOpsChecker.freezeCommand);
            } else {
               success = false;
            }
         }
      }
      return success;
   }

   @Override
   public final boolean freezeV2(int uid, int userId) {
      AppOpsChecker.probeV2Support();
      if (AppOpsChecker.v2Available == null) {
         return false;
      }
      return AppOpsChecker.v2Available
            ? AppOpsChecker.runCommandV2(uid, userId, true)
            : AppOpsChecker.runCommand(uid,
                  AppOpsChecker.freezeV2Base + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
   }

   @Override
   public final boolean kill(int uid, int pid) {
      boolean success;
      try {
         String[] commands = {StringDecoder.decode(new byte[]{}, new byte[]{}) + uid + " " + pid};
         ExecutorService executor = ExecutorHolder.executor;
         ShellCommand shellCommand = new ShellCommand();
         shellCommand.errList = shellCommand.outList = ShellCommand.UNSET_LIST;
         shellCommand.setCommands(commands);
         shellCommand.execute();
         success = true;
      } catch (Exception e) {
         String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
         StringBuilder builder = new StringBuilder();
         StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, builder, uid);
         Log.e(tag, builder.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(e.getMessage()).toString());
         success = false;
      }
      return success;
   }

   @Override
   public final boolean thawV1(int uid) {
      boolean success;
      if (AppOpsChecker.thawCommand != null) {
         success = AppOpsChecker.runCommand(uid, AppOpsChecker.thawCommand);
      } else if (AppOpsChecker.thawCommandFallback != null) {
         success = AppOpsChecker.runCommand(uid, AppOpsChecker.thawCommandFallback);
      } else {
         AppOpsChecker.probeFallbackCommand();
         if (AppOpsChecker.thawCommandFallback != null) {
            success = AppOpsChecker.runCommand(uid, AppOpsChecker.thawCommandFallback);
         } else {
            AppOpsChecker.probePrimaryCommand();
            success = AppOpsChecker.thawCommand != null ? AppOpsChecker.runCommand(uid, AppOpsChecker.thawCommand) : false;
         }
      }
      return success;
   }

   @Override
   public final boolean thawV2(int uid, int userId) {
      AppOpsChecker.probeV2Support();
      if (AppOpsChecker.v2Available == null) {
         return false;
      }
      return AppOpsChecker.v2Available
            ? AppOpsChecker.runCommandV2(uid, userId, false)
            : AppOpsChecker.runCommand(uid,
                  AppOpsChecker.freezeV2Base + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
   }
}
