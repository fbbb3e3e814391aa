package com.mivorio.dev169314.app165653;

import android.media.MediaPlayer;

final class ErrorListenerAdapter implements MediaPlayer.OnErrorListener
{

    @Override
    public final boolean onError(MediaPlayer mediaplayer, int i, int j)
    {
        owner.setState(PlayerState.ERROR);
        if (owner.errorListener != null)
        {
            return owner.errorListener.onError(mediaplayer, i, j);
        } else
        {
            // False marks the error unhandled; MediaPlayer then calls onCompletion, which moves
            // the state on to PLAYBACK_COMPLETED.
            return false;
        }
    }

    ErrorListenerAdapter(AudioPlayer audiPlayer)
    {
        owner = audiPlayer;
    }

    final AudioPlayer owner;
}
