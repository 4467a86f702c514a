/*
 * Runnable that postMediaEvent posts to the media handler thread for each media-session change. It
 * updates the package's mediaSessions set by key, then toggles the playingMedia flag. An empty set
 * stops playback and schedules the package after 10 s; a non-empty set starts playback, reports it
 * and thaws the package.
 */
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
    public final FreezeController controller;

    public StateChangeTask(int action, FreezeController controller, String key, PackageRecord app) {
        this.app = app;
        this.action = action;
        this.key = key;
        this.controller = controller;
    }

    @Override
    public final void run() {
        PackageRecord record = this.app;
        HashSet set = record.state.mediaSessions;

        // Playing or buffering adds the session key. Any other action removes it, and
        // postMediaEvent only posts stopped or paused besides those.
        if (MediaStateHandler.mediaEvents.contains(this.action)) {
            set.add(key);
        } else {
            set.remove(key);
        }

        String pkg = record.packageName;
        // The session set has already changed even when this check fails, so later events see the
        // current set.
        if (AppOpsChecker.isBackgroundPlayActive(record.userId, pkg)) {
            if (set.isEmpty()) {
                SettingsState state = record.state;
                synchronized (state) {
                    // The flag is flipped under the state lock, so only the first task to see the
                    // transition logs and schedules.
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
                // The start message goes to appendAndReport rather than Logger.debug, as in the
                // stop branch.
                StringBuilderHelper.appendAndReport(LocalizedText.PLAYING_MEDIA, sb);
                controller.thaw(record, false);
            }
        }
    }
}
