/*
 * Moves the owning AudioPlayer to ERROR on a MediaPlayer error and returns the client listener's
 * result, or false when none is set; false makes MediaPlayer call its completion listener next,
 * which sets PLAYBACK_COMPLETED.
 */
package com.mivorio.dev169314.app165653;

import android.media.MediaPlayer;

final class ErrorListenerAdapter implements MediaPlayer.OnErrorListener
{

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra)
    {
        owner.setState(PlayerState.ERROR);
        if (owner.errorListener != null)
        {
            return owner.errorListener.onError(mediaPlayer, what, extra);
        } else
        {
            return false;
        }
    }

    ErrorListenerAdapter(AudioPlayer player)
    {
        owner = player;
    }

    final AudioPlayer owner;
}
