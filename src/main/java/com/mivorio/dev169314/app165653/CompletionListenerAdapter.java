/*
 * Moves the owning AudioPlayer to PLAYBACK_COMPLETED when the MediaPlayer finishes, then passes
 * the event to the owner's completion listener if one is set.
 */
package com.mivorio.dev169314.app165653;

import android.media.MediaPlayer;

final class CompletionListenerAdapter implements MediaPlayer.OnCompletionListener
{

    @Override
    public final void onCompletion(MediaPlayer mediaplayer)
    {
        owner.setState(PlayerState.PLAYBACK_COMPLETED);
        if (owner.completionListener != null)
        {
            owner.completionListener.onCompletion(mediaplayer);
        }
    }

    CompletionListenerAdapter(AudioPlayer player)
    {
        owner = player;
    }

    final AudioPlayer owner;
}
