/*
 * Runnable that releases one MediaPlayer, which AudioPlayer starts on a new thread during
 * PREPARING; dropping the reference afterwards makes a second run do nothing.
 */
package com.mivorio.dev169314.app165653;

import android.media.MediaPlayer;

final class MediaPlayerReleaser implements Runnable
{

    @Override
    public final void run()
    {
        if (player != null)
        {
            player.release();
            player = null;
        }
    }

    MediaPlayerReleaser(MediaPlayer mediaplayer)
    {
        player = mediaplayer;
    }

    private MediaPlayer player;
}
