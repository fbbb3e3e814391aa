/*
 * Enumerates two playback modes, STREAM and DOWNLOAD_AND_PLAY, with no attached behavior.
 */
package com.mivorio.dev169314.app165653;

enum PlaybackMode
{
    STREAM, DOWNLOAD_AND_PLAY;

}
