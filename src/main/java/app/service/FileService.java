/*
 * Exposes basic file operations as a binder service: an existence check, a single-level directory
 * creation, a text read and a UTF-8 text write, each acting on a caller-supplied path in the
 * process hosting the service. obtainProxy returns the local implementation when the caller shares
 * that process, a Proxy otherwise, or null when no binder is registered.
 */
package app.service;

import android.os.IBinder;
import android.os.IInterface;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import nep.timeline.freezer.binders.FileInterface;

import app.binder.freeze.HookResults;
import app.binder.freeze.TaskExecutor;
import app.screen.BinderRegistry;
import app.hook.support.AppUtils;
import io.TextFileWriter;
import strings.StringDecoder;

public final class FileService extends FileInterface.Stub {
   public static FileInterface obtainProxy() {
      IBinder binder = BinderRegistry.lookup(StringDecoder.decode(new byte[]{}, new byte[]{}));
      if (binder == null) {
         return null;
      } else {
         IInterface local = binder.queryLocalInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
         // queryLocalInterface yields the object itself only within the same process; anywhere
         // else, calls are wrapped in a Proxy that forwards them over the binder.
         return !(local instanceof FileInterface) ? new Proxy(binder) : (FileInterface)local;
      }
   }

   @Override
   public final boolean fileIsExists(String path) {
      return new File(path).exists();
   }

   @Override
   public final boolean makeDir(String path) {
      // mkdir creates only the last path component and returns false if the parent is missing or
      // the directory already exists.
      return new File(path).mkdir();
   }

   @Override
   public final String readString(String path) {
      // The flag passed is true whenever this runs outside the system server.
      return HookResults.readFileContent(path, !AppUtils.isSystemServer());
   }

   @Override
   public final boolean writeString(String path, String content) {
      try {
         File file = new File(path);
         // A missing file that cannot be created ends the call with false before any write.
         if (!file.exists() && !file.createNewFile()) {
            return false;
         }
         TextFileWriter.write(file, content, StandardCharsets.UTF_8);
         return true;
      } catch (IOException e) {
         // IO failures are logged and reported as false instead of being thrown back to the binder
         // caller.
         TaskExecutor.logStackTrace(e);
         return false;
      }
   }
}
