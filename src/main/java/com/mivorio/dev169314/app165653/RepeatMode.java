/*
 * Playback repeat setting: none, the current track, or all tracks.
 */
package com.mivorio.dev169314.app165653;

enum RepeatMode {
    OFF,
    ONE_TRACK,
    ALL_TRACKS
}
