/*
 * Holds lookup tables that turn the ordinals of three enums into small case numbers, one array per
 * enum, each sized to that enum's constant count. Each listed constant gets a number counting up
 * from 1 in the order written, so PLAYBACK_STATE[Paused.ordinal()] is 4 and
 * REPEAT_MODE[ALL_TRACKS.ordinal()] is 3. Any ordinal not listed stays 0, so code switching on
 * these numbers reaches its default branch.
 */
package com.mivorio.dev169314.app165653;

final class EnumSwitchMap
{
    static final int[] PLAYLIST_MANAGER_STATUS = new int[PlaylistManagerStatus.values().length];
    static final int[] PLAYBACK_STATE;
    static final int[] REPEAT_MODE;
    
    static {
        // Each store sits in its own try block, so a constant missing at run time throws
        // NoSuchFieldError, leaves only that slot at 0 and does not stop the others.
        try {
            EnumSwitchMap.PLAYLIST_MANAGER_STATUS[PlaylistManagerStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try {
            EnumSwitchMap.PLAYLIST_MANAGER_STATUS[PlaylistManagerStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try {
            EnumSwitchMap.PLAYLIST_MANAGER_STATUS[PlaylistManagerStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        PLAYBACK_STATE = new int[PlaybackState.values().length];
        try {
            EnumSwitchMap.PLAYBACK_STATE[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try {
            EnumSwitchMap.PLAYBACK_STATE[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try {
            EnumSwitchMap.PLAYBACK_STATE[PlaybackState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        try {
            EnumSwitchMap.PLAYBACK_STATE[PlaybackState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {}
        REPEAT_MODE = new int[RepeatMode.values().length];
        try {
            EnumSwitchMap.REPEAT_MODE[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try {
            EnumSwitchMap.REPEAT_MODE[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try {
            EnumSwitchMap.REPEAT_MODE[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
    }
}
