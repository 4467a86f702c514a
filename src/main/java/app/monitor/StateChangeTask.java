package app.monitor;

import app.fragment.StringBuilderHelper;

import app.freezer.AppOpsChecker;
import app.hook.FreezeController;
import app.hook2.PackageRecord;
import app.hook2.SettingsState;
import app.log.LocalizedText;
import app.log.Logger;
import app.sched.TaskScheduler;

import java.util.HashSet;

public final class StateChangeTask implements Runnable {
    public final PackageRecord app;
    public final int action;
    public final String key;
    public final FreezeController host;

    public StateChangeTask(int action, FreezeController host, String key, PackageRecord app) {
        this.app = app;
        this.action = action;
        this.key = key;
        this.host = host;
    }

    @Override
    public final void run() {
        PackageRecord record = this.app;
        HashSet set = record.state.mediaSessions;
        Integer action = this.action;

        if (MediaStateHandler.mediaEvents.contains(action)) {
            set.add(key);
        } else {
            set.remove(key);
        }

        String pkg = record.packageName;
        if (AppOpsChecker.isBackgroundPlayActive(record.userId, pkg)) {
            if (set.isEmpty()) {
                SettingsState state = record.state;
                synchronized (state) {
                    if (!state.playingMedia) return;
                    state.playingMedia = false;
                }
                StringBuilder builder = new StringBuilder();
                StringBuilderHelper.appendFormatted(LocalizedText.APP, builder, " ", record, " ");
                Logger.debug(
                        builder
                                .append(LocalizedText.STOPPING_MEDIA.getLocalizedText())
                                .toString()
                );
                TaskScheduler.schedule(record, 10000L);
            } else {
                SettingsState state = record.state;
                synchronized (state) {
                    if (state.playingMedia) return;
                    state.playingMedia = true;
                }

                StringBuilder sb = new StringBuilder();
                StringBuilderHelper.appendFormatted(LocalizedText.APP, sb, " ", record, " ");
                StringBuilderHelper.appendAndReport(LocalizedText.PLAYING_MEDIA, sb);
                host.thaw(record, false);
            }
        }
    }
}
