package com.mivorio.dev169314.app165653;

/**
 * Maps enum ordinals to switch case numbers 1..n. A slot left at 0 matches no case and goes to
 * default.
 */
final class EnumSwitchMap
{
    /**
     * Arrays are sized from values().length, so every ordinal has a slot.
     */
    static final int[] $SwitchMap$com$mivorio$dev169314$app165653$PlaylistManagerStatus = new int[PlaylistManagerStatus.values().length];
    static final int[] $SwitchMap$com$mivorio$dev169314$app165653$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev169314$app165653$RepeatMode;
    
    static {
        // Each assignment is wrapped so that a constant missing from the enum at run time leaves
        // its slot at 0, instead of failing class initialization.
        try {
            // Example: ERROR_SAVING's slot holds 1, so a switch on it runs case 1 whatever its
            // ordinal is.
            EnumSwitchMap.$SwitchMap$com$mivorio$dev169314$app165653$PlaylistManagerStatus[PlaylistManagerStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            EnumSwitchMap.$SwitchMap$com$mivorio$dev169314$app165653$PlaylistManagerStatus[PlaylistManagerStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            EnumSwitchMap.$SwitchMap$com$mivorio$dev169314$app165653$PlaylistManagerStatus[PlaylistManagerStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        // PlaybackState maps Preparing, Stopped, Playing and Paused to 1 through 4. Adding a
        // constant without a slot here sends it to default.
        $SwitchMap$com$mivorio$dev169314$app165653$PlaybackState = new int[PlaybackState.values().length];
        try {
            EnumSwitchMap.$SwitchMap$com$mivorio$dev169314$app165653$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            EnumSwitchMap.$SwitchMap$com$mivorio$dev169314$app165653$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try {
            EnumSwitchMap.$SwitchMap$com$mivorio$dev169314$app165653$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try {
            EnumSwitchMap.$SwitchMap$com$mivorio$dev169314$app165653$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
        // RepeatMode maps OFF, ONE_TRACK and ALL_TRACKS to 1 through 3.
        $SwitchMap$com$mivorio$dev169314$app165653$RepeatMode = new int[RepeatMode.values().length];
        try {
            EnumSwitchMap.$SwitchMap$com$mivorio$dev169314$app165653$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError8) {}
        try {
            EnumSwitchMap.$SwitchMap$com$mivorio$dev169314$app165653$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError9) {}
        try {
            EnumSwitchMap.$SwitchMap$com$mivorio$dev169314$app165653$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError10) {}
    }
}
