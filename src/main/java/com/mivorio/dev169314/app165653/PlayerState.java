/*
 * Lifecycle states AudioPlayer tracks; PREPARING makes release and reinitialize release the player
 * on a background thread.
 */
package com.mivorio.dev169314.app165653;

public enum PlayerState
{
    IDLE, ERROR, INITIALIZED, PREPARING, PREPARED, STARTED, STOPPED, PLAYBACK_COMPLETED, PAUSED, RELEASING, RELEASED
}
