/*
 * Passed to Playlist.moveToNext to say whether the user or a finished track asked for the move.
 */
package com.mivorio.dev169314.app165653;

/**
 * Why the playlist moves on: a user's request, or the end of the current track (which
 * RepeatMode.ONE_TRACK answers by staying on it).
 */
enum AdvanceReason {
    MANUAL,
    TRACK_ENDED
}
