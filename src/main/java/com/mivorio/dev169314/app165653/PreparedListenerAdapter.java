/*
 * Moves the owning AudioPlayer to PREPARED when the MediaPlayer finishes preparing, then forwards
 * the event to the owner's prepared listener if set.
 */
package com.mivorio.dev169314.app165653;

import android.media.MediaPlayer;

final class PreparedListenerAdapter implements MediaPlayer.OnPreparedListener
{

    @Override
    public final void onPrepared(MediaPlayer mediaplayer)
    {
        owner.setState(PlayerState.PREPARED);
        if (owner.preparedListener != null)
        {
            owner.preparedListener.onPrepared(mediaplayer);
        }
    }

    PreparedListenerAdapter(AudioPlayer player)
    {
        owner = player;
    }

    final AudioPlayer owner;
}
