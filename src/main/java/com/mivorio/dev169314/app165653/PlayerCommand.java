/*
 * Each constant carries the player states in which it may be called. isAllowedIn answers by a
 * linear search of that array, so any state missing from a list is refused; ERROR and PREPARING,
 * for example, are refused for SET_VOLUME.
 */
package com.mivorio.dev169314.app165653;

/**
 * The MediaPlayer calls that AudioPlayer records, each with the player states it is allowed in.
 * NONE stands for no call: it is not valid and is allowed nowhere.
 */
public enum PlayerCommand
{
    /**
     * It has no states, so isAllowedIn is false for every state.
     */
    NONE,
    /**
     * A new source is accepted only in IDLE, so a player that has been used needs RESET first.
     */
    SET_DATA_SOURCE(PlayerState.IDLE),
    SET_VOLUME(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.STOPPED, PlayerState.PREPARED,
            PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED),
    SET_LOOPING(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.STOPPED, PlayerState.PREPARED,
            PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED),
    /**
     * Seeking needs a prepared player, so IDLE, INITIALIZED, PREPARING, STOPPED and ERROR are
     * refused.
     */
    SEEK_TO(PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED),
    IS_PLAYING(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.PREPARED, PlayerState.STARTED,
            PlayerState.PAUSED, PlayerState.STOPPED, PlayerState.PLAYBACK_COMPLETED),
    /**
     * Pausing again is allowed in PAUSED and PLAYBACK_COMPLETED.
     */
    PAUSE(PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED),
    /**
     * RESET and RELEASE are allowed in all nine listed states, ERROR included, which makes them
     * the ways out of ERROR.
     */
    RESET(PlayerState.IDLE, PlayerState.ERROR, PlayerState.INITIALIZED, PlayerState.PREPARING,
            PlayerState.PREPARED, PlayerState.STARTED, PlayerState.STOPPED, PlayerState.PLAYBACK_COMPLETED,
            PlayerState.PAUSED),
    RELEASE(PlayerState.IDLE, PlayerState.ERROR, PlayerState.INITIALIZED, PlayerState.PREPARING,
            PlayerState.PREPARED, PlayerState.STARTED, PlayerState.STOPPED, PlayerState.PLAYBACK_COMPLETED,
            PlayerState.PAUSED),
    GET_CURRENT_POSITION(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.PREPARED, PlayerState.STARTED,
            PlayerState.PAUSED, PlayerState.STOPPED, PlayerState.PLAYBACK_COMPLETED);

    /**
     * The varargs array itself, never handed out.
     */
    private final PlayerState[] allowedStates;

    PlayerCommand(PlayerState... allowedStates)
    {
        this.allowedStates = allowedStates;
    }

    public final boolean isValid()
    {
        return this != NONE;
    }

    public final boolean isAllowedIn(PlayerState state)
    {
        // A null state matches nothing and gives false.
        for (PlayerState allowed : allowedStates)
        {
            if (allowed == state)
            {
                return true;
            }
        }
        return false;
    }
}
