/*
 * Four playback states: stopped, preparing, playing and paused.
 */
package com.mivorio.dev169314.app165653;

enum PlaybackState
{
    Stopped,
    Preparing,
    Playing,
    Paused
}
