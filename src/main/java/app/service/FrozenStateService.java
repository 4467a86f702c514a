/*
 * Reports, for a frozen app, the name of the WaitChannel constant whose markers appear in a state
 * file read for one of its processes, and returns null in every other case. The lookup runs only
 * when the feature is enabled and a FreezeController exists. It takes the first entry from the
 * controller's appListHook that is not idle and has stateChanging set, builds a path around that
 * entry's curState, reads it, and scans the WaitChannel constants in declaration order.
 */
package app.service;

import com.alibaba.fastjson2.SharedHelpers;

import java.util.Iterator;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.binders.FrozenStateInterface;

import app.binder.freeze.WaitChannel;
import app.binder.freeze.HookResults;
import app.hook2.AppRecord;
import app.hook2.PackageRecord;
import app.process.hook.AppInfoCache;
import app.hook.support.AppUtils;
import strings.StringDecoder;

public final class FrozenStateService extends FrozenStateInterface.Stub {
   public static final int code = 0;

   @Override
   public final String isFrozen(String packageName, int userId) {
      if (!GlobalVars.isEnabled()) {
         return null;
      } else if (SharedHelpers.freezeController == null) {
         return null;
      } else {
         PackageRecord record = AppInfoCache.findAppInfo(userId, packageName);
         if (record != null) {
            if (record.state.frozen) {
               // Breaking out of this labelled block when no entry qualifies falls through to the
               // final null return.
               changingEntry: {
                  // find the first entry that is not idle and is changing state
                  Iterator entries = SharedHelpers.freezeController.appListHook.filterEntries(record, false).iterator();
                  AppRecord entry;
                  do {
                     if (!entries.hasNext()) {
                        break changingEntry;
                     }

                     entry = (AppRecord) entries.next();
                  } while (entry.isIdle() || !entry.stateChanging);

                  boolean useShell;
                  // The flag is true whenever this runs outside the system server, the same rule
                  // FileService uses for reads.
                  if (!AppUtils.isSystemServer()) {
                     useShell = true;
                  } else {
                     useShell = false;
                  }

                  // The path is curState placed between two fixed strings, so it changes with each
                  // entry's current state value.
                  String content = HookResults.readFileContent(StringDecoder.decode(new byte[]{}, new byte[]{}) + entry.curState + StringDecoder.decode(new byte[]{}, new byte[]{}), useShell);
                  WaitChannel[] vendors = WaitChannel.values();
                  int index = 0;

                  // the first vendor with a marker found in the content wins
                  while (true) {
                     // When no constant matched, the result is null, the same as for an unfrozen
                     // or unknown app.
                     if (index >= vendors.length) {
                        return null;
                     }

                     WaitChannel vendor = vendors[index];
                     Iterator markers = vendor.markers.iterator();

                     while (markers.hasNext()) {
                        if (content.contains((String) markers.next())) {
                           return vendor.name();
                        }
                     }

                     ++index;
                  }
               }
            }
         }

         return null;
      }
   }
}
