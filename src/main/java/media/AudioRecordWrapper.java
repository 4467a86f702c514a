/*
 * Each getter reads the wrapped playback configuration every time it is called, so the wrapper
 * stores no copies of its values.
 */
package media;

import android.media.AudioPlaybackConfiguration;

// An audio player of system_server's playback monitor (SystemServiceHook 17-19); kind 4 is a
// playback configuration
public final class AudioRecordWrapper {
    public final int kind;
    public final AudioPlaybackConfiguration configuration;

    public AudioRecordWrapper(int kind, AudioPlaybackConfiguration configuration) {
        this.kind = kind;
        this.configuration = configuration;
    }

    /**
     * The player interface id is the key that identifies this player.
     */
    public final int getPlayerId() {
        return configuration.getPlayerInterfaceId();
    }

    /**
     * Divided by 100000, as KeyFunction does with a client uid, this gives the user id.
     */
    public final int getClientUid() {
        return configuration.getClientUid();
    }

    public final int getClientPid() {
        return configuration.getClientPid();
    }
}
