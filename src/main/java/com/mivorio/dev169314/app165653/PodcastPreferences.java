/*
 * Reads the playback mode from the default shared preferences, falling back to STREAM when the key
 * is unset.
 */
package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the playback settings kept in the app's default preferences.
 */
final class PodcastPreferences {

    /** Preference key holding a PlaybackMode name. */
    static final String KEY_PLAYBACK_MODE = "playback_mode";

    private PodcastPreferences() {
    }

    static PlaybackMode getPlaybackMode(Context context) {
        String mode = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_PLAYBACK_MODE, PlaybackMode.STREAM.name());
        // valueOf throws IllegalArgumentException if the stored string names no PlaybackMode, so
        // only PlaybackMode names can be stored under this key.
        return PlaybackMode.valueOf(mode);
    }
}
