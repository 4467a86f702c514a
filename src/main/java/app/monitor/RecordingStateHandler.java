/*
 * Keeps recordingApps as the list of packages last seen recording. On each update it diffs that
 * list against the new one. Newly recording packages get the recording flag and are thawed.
 * Packages that stopped get the flag cleared and are handed to TaskScheduler after 3 s. Packages
 * in ignoreRecordingApps still get their flag updated but are neither logged nor acted on.
 */
package app.monitor;

import app.fragment.StringBuilderHelper;

import app.hook.FreezeController;
import app.hook2.PackageRecord;
import app.hook2.SettingsState;
import app.log.LocalizedText;
import app.log.Logger;
import app.sched.TaskScheduler;

import com.alibaba.fastjson2.KeyFunction;
import com.alibaba.fastjson2.StreamFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import nep.timeline.freezer.GlobalVars;

import app.hook.support.AppUtils;

public abstract class RecordingStateHandler {
    public static final ArrayList recordingApps = new ArrayList<>();

    public static void updateRecordingState(FreezeController controller, ArrayList list) {
        // The incoming list is mapped and filtered into the PackageRecords currently recording;
        // later loops cast its elements to PackageRecord.
        List active = (List) list.stream()
                .map(new KeyFunction(16))
                .filter(new StreamFilter(1))
                .collect(Collectors.toList());

        ArrayList started = new ArrayList(active);
        // Set difference against the previous list. With previous [A, B] and active [B, C], this
        // leaves [C], and the stopped list below becomes [A].
        started.removeAll(recordingApps);

        Iterator iter = started.iterator();
        while (iter.hasNext()) {
            PackageRecord record = (PackageRecord) iter.next();
            SettingsState state = record.state;
            synchronized (state) {
                // A record already flagged is skipped, so a package is thawed once per recording
                // session.
                if (state.recording) continue;
                state.recording = true;
            }

            String key = AppUtils.appendIndex(record.userId, record.packageName);
            if (!GlobalVars.appSettings.ignoreRecordingApps.contains(key)) {
                StringBuilder builder = new StringBuilder();
                StringBuilderHelper.appendFormatted(LocalizedText.APP, builder, " ", record, " ");
                Logger.debug(
                    builder
                        .append(LocalizedText.IS_RECORDING.getLocalizedText())
                        .toString()
                 );
                 controller.thaw(record, false);
            }
        }

        ArrayList stopped = new ArrayList(recordingApps);
        stopped.removeAll(active);
        Iterator iter2 = stopped.iterator();
        while (iter2.hasNext()) {
            PackageRecord record = (PackageRecord) iter2.next();
            SettingsState state = record.state;
            synchronized (state) {
                if (!state.recording) continue;
                state.recording = false;
            }

            String key = AppUtils.appendIndex(record.userId, record.packageName);
            if (!GlobalVars.appSettings.ignoreRecordingApps.contains(key)) {
                StringBuilder builder = new StringBuilder();
                StringBuilderHelper.appendFormatted(LocalizedText.APP, builder, " ", record, " ");
                Logger.debug(
                    builder
                        .append(LocalizedText.STOP_RECORDING.getLocalizedText())
                        .toString()
                 );
                 TaskScheduler.schedule(record, 3000L);
            }
        }

        // Replaced only after both diffs, because both read the previous contents.
        recordingApps.clear();
        recordingApps.addAll(active);
    }
}
