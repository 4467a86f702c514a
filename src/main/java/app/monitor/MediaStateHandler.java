/*
 * Turns audio-player and media-session events into per-package playing flags and reacts to their
 * changes. Audio events are handled inline by updateAudioState. Media events are filtered by
 * postMediaEvent and run later on Handlers.mediaStateHandler through StateChangeTask. Both paths
 * thaw a package when playback starts and hand it to TaskScheduler after 10 s when playback stops.
 */
package app.monitor;

import android.media.AudioPlaybackConfiguration;
import android.media.session.PlaybackState;

import app.fragment.StringBuilderHelper;

import app.freezer.AppOpsChecker;
import app.hook.FreezeController;
import app.hook2.PackageRecord;
import app.hook2.SettingsState;
import app.log.LocalizedText;
import app.log.Logger;
import app.sched.TaskScheduler;
import app.threads.Handlers;

import app.state.BackgroundPlayMode;

import java.util.HashSet;
import java.util.Set;

public abstract class MediaStateHandler {
    /**
     * Only these player states are processed; any other audio event is ignored before the session
     * set is touched.
     */
    public static final Set audioEvents = Set.of(
        AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, AudioPlaybackConfiguration.PLAYER_STATE_IDLE,
        AudioPlaybackConfiguration.PLAYER_STATE_STARTED, AudioPlaybackConfiguration.PLAYER_STATE_PAUSED,
        AudioPlaybackConfiguration.PLAYER_STATE_STOPPED
    );

    public static final Set mediaEvents = Set.of(
        PlaybackState.STATE_PLAYING, PlaybackState.STATE_BUFFERING
    );

    /**
     * Media actions in mediaEvents add a session key, and those in this set remove one; any other
     * action is never posted.
     */
    public static final Set mediaRemoveEvents = Set.of(
        PlaybackState.STATE_STOPPED, PlaybackState.STATE_PAUSED
    );

    /**
     * The session set is updated before the background-play checks, so it stays current even for
     * packages that return early.
     */
    public static void updateAudioState(FreezeController controller, PackageRecord record, int eventType, int sessionId) {
        if (!audioEvents.contains(eventType)) return;

        HashSet<Integer> sessions = record.state.audioPlayers;
        if (eventType == AudioPlaybackConfiguration.PLAYER_STATE_STARTED) {
            sessions.add(sessionId);
        } else {
            sessions.remove(sessionId);
        }

        String pkg = record.packageName;
        int userId = record.userId;
        if (!AppOpsChecker.isBackgroundPlayBlocked(userId, pkg)) return;

        if (record.isProtected()) return;

        // 判断是否停止音频
        boolean stop = (AppOpsChecker.getBackgroundPlayState(userId, pkg) == BackgroundPlayMode.BLOCKED_STRICT)
                ? (eventType != AudioPlaybackConfiguration.PLAYER_STATE_STARTED)
                : sessions.isEmpty();

        if (stop) {
            // 停止音频
            SettingsState state = record.state;
            // Checking and flipping playingAudio under the state lock lets only a real transition
            // log and schedule.
            synchronized (state) {
                if (!state.playingAudio) return;
                state.playingAudio = false;
            }

            StringBuilder builder = new StringBuilder();
            StringBuilderHelper.appendFormatted(LocalizedText.APP, builder, " ", record, " ");
            Logger.debug(
                builder
                    .append(LocalizedText.STOPPING_AUDIO.getLocalizedText())
                    .toString()
            );
            TaskScheduler.schedule(record, 10000L);
        } else {
            // 播放音频
            SettingsState state = record.state;
            synchronized (state) {
                if (state.playingAudio) return;
                state.playingAudio = true;
            }

            StringBuilder builder = new StringBuilder();
            StringBuilderHelper.appendFormatted(LocalizedText.APP, builder, " ", record, " ");
            Logger.debug(
                    builder
                            .append(LocalizedText.PLAYING_AUDIO.getLocalizedText())
                            .toString()
            );
            controller.thaw(record, false);
        }
    }

    /**
     * Boxes the action once so the two set lookups match Integer elements.
     */
    public static void postMediaEvent(int action, FreezeController controller, String key, PackageRecord app) {
        Integer actionInt = action;
        if (mediaEvents.contains(actionInt) || mediaRemoveEvents.contains(actionInt)) {
            Handlers.mediaStateHandler.post(new StateChangeTask(action, controller, key, app));
        }
    }
}
