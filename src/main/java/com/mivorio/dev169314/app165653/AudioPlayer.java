/*
 * Wraps an Android MediaPlayer with a tracked PlayerState and a last-requested PlayerCommand, and
 * checks most operations against the current state before passing them to the player. A typical
 * operation first records its command through setCommand, then asks canExecute, which defers to
 * PlayerCommand.isAllowedIn(state), and throws IllegalStateException when refused. The three
 * listener adapters update state from MediaPlayer callbacks and then forward to the client
 * listeners held in the package-private fields. For network sources it also estimates the playback
 * position from wall-clock time while the underlying player still reports zero.
 */
package com.mivorio.dev169314.app165653;

import android.media.MediaPlayer;

import java.io.IOException;

public final class AudioPlayer
{
    MediaPlayer mediaPlayer;
    /**
     * Written both by the public methods and by the listener adapters from inside MediaPlayer
     * callbacks; volatile makes each write visible to other threads.
     */
    volatile PlayerState state;
    /**
     * Last command given to setCommand that reported isValid; it is recorded even when the command
     * is then refused by canExecute.
     */
    volatile PlayerCommand command;
    DataSourceType dataSourceType = DataSourceType.NONE;
    String dataSource = "";
    /**
     * Optional client listener that PreparedListenerAdapter calls after it has set PREPARED, so
     * the client already sees the new state.
     */
    MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener internalCompletionListener;
    /**
     * Optional client listener called by CompletionListenerAdapter after the state becomes
     * PLAYBACK_COMPLETED.
     */
    MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener internalErrorListener;
    /**
     * Optional client listener whose return value ErrorListenerAdapter passes back to MediaPlayer
     * after setting ERROR.
     */
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private MediaPlayer.OnPreparedListener internalPreparedListener;
    /**
     * Milliseconds of playback accumulated by seekTo and pause for a network source, used by
     * getCurrentPosition while the player reports 0.
     */
    private long elapsedPosition;
    /**
     * Wall-clock start, from System.currentTimeMillis, of the segment now playing, or 0 when no
     * segment is running.
     */
    long segmentStartTime;
    /**
     * Set only from isNetworkSource in setDataSource, and cleared for good once the player reports
     * a nonzero position.
     */
    boolean positionTracked;
    PlayerHolder holder;
    private StateCallback stateCallback;
    private PlaybackCallback playbackCallback;
    private boolean isPreparing()
    {
        return state == PlayerState.PREPARING;
    }

    public final void reinitialize()
    {
        // During PREPARING the old player is released on a new thread, so this method returns
        // without waiting for that release.
        if (isPreparing())
        {
            (new Thread(new MediaPlayerReleaser(mediaPlayer))).start();
        }
        else
        {
            // A null player means release ran earlier; because of this check, reinitialize is how
            // the object gets a working player again after release.
            if (mediaPlayer != null)
            {
                mediaPlayer.release();
            }

        }
        // The new player has no listeners, so the internal adapters are attached again and the
        // optional client ones only when they are set.
        mediaPlayer = new MediaPlayer();
        setState(PlayerState.IDLE);
        command = PlayerCommand.NONE;
        dataSourceType = DataSourceType.NONE;
        dataSource = "";
        elapsedPosition = 0L;
        segmentStartTime = 0L;
        mediaPlayer.setOnPreparedListener(internalPreparedListener);
        mediaPlayer.setOnCompletionListener(internalCompletionListener);
        mediaPlayer.setOnErrorListener(internalErrorListener);
        if (bufferingUpdateListener != null)
        {
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        }

        if (infoListener != null)
        {
            mediaPlayer.setOnInfoListener(infoListener);
        }

        if (seekCompleteListener != null)
        {
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        }

        if (videoSizeChangedListener != null)
        {
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
        }

    }

    public final void setVolume(float volumeLeft, float volumeRight)
    {
        // The command is recorded before the check, so even a refused call changes command.
        setCommand(PlayerCommand.SET_VOLUME);
        if (!canExecute(PlayerCommand.SET_VOLUME))
            throw new IllegalStateException();
        mediaPlayer.setVolume(volumeLeft, volumeRight);
    }

    public final void seekTo(int msec)
    {
        setCommand(PlayerCommand.SEEK_TO);
        if (!canExecute(PlayerCommand.SEEK_TO))
            throw new IllegalStateException();
        mediaPlayer.seekTo(msec);
        // Example: seekTo(30000) while STARTED at time T sets elapsed to 30000 and opens a segment
        // at T; outside STARTED the segment stays 0 so no time accrues.
        if (positionTracked)
        {
            elapsedPosition = msec;
            if (state == PlayerState.STARTED)
            {
                segmentStartTime = System.currentTimeMillis();
            }
            else
            {
                segmentStartTime = 0L;
            }
        }
    }

    final void setCommand(PlayerCommand newCommand)
    {
        if (newCommand.isValid())
        {
            command = newCommand;
        }
        if (playbackCallback != null)
        {
            // the callback is not notified
        }

    }

    final void setState(PlayerState newState)
    {
        if (newState != state)
        {
            state = newState;
        }
    }

    public final void setDataSource(String path) throws IOException
    {
        setCommand(PlayerCommand.SET_DATA_SOURCE);
        // Only allowed from IDLE; on IllegalArgumentException, IllegalStateException or
        // IOException from the player the state becomes ERROR and the exception is rethrown,
        // leaving dataSource unchanged.
        if (state != PlayerState.IDLE)
        {
            throw new IllegalStateException();
        }
        try
        {
            mediaPlayer.setDataSource(path);
            dataSourceType = DataSourceType.PATH_OR_URL;
            dataSource = path;
            setState(PlayerState.INITIALIZED);
            // Must come after the INITIALIZED transition, because isNetworkSource returns false
            // unless isPlayable holds.
            positionTracked = isNetworkSource();
        }
        catch (IllegalArgumentException e)
        {
            setState(PlayerState.ERROR);
            throw e;
        }
        catch (IllegalStateException e)
        {
            setState(PlayerState.ERROR);
            throw e;
        }
        catch (IOException e)
        {
            setState(PlayerState.ERROR);
            throw e;
        }
    }

    public final void setLooping(boolean looping)
    {
        setCommand(PlayerCommand.SET_LOOPING);
        if (!canExecute(PlayerCommand.SET_LOOPING))
            throw new IllegalStateException();
        mediaPlayer.setLooping(looping);
    }

    public final boolean isPlayable()
    {
        // True from source set until stop, error or release; STARTED counts only through
        // isPlaying, which also calls setCommand(IS_PLAYING) and so can change command.
        return isPlaying() || isPaused() || state == PlayerState.INITIALIZED || state == PlayerState.PREPARING || state == PlayerState.PREPARED || state == PlayerState.PLAYBACK_COMPLETED;
    }

    public final boolean canExecute(PlayerCommand command)
    {
        return command.isAllowedIn(state);
    }

    public final boolean isNetworkSource()
    {
        String source;
        boolean isNetwork;
        isNetwork = true;
        // Only a PATH_OR_URL source in a playable state can count as network.
        if (!isPlayable() || dataSourceType != DataSourceType.PATH_OR_URL)
        {
            return false;
        }
        source = dataSource;
        if (source == null || (source.length() <= 4 || !"http:".equalsIgnoreCase(source.substring(0, 5))) && (source.length() <= 5 || !"https:".equalsIgnoreCase(source.substring(0, 6))) && (source.length() <= 4 || !"rtsp:".equalsIgnoreCase(source.substring(0, 5))))
        {
            isNetwork = false;
        }

        if (isNetwork)
        {
            return isNetwork;
        }
        return false;
    }

    public final boolean isPlaying()
    {
        boolean result = false;
        setCommand(PlayerCommand.IS_PLAYING);
        // Returns false rather than throwing when the command is not allowed in the current state.
        if (canExecute(PlayerCommand.IS_PLAYING))
        {
            result = mediaPlayer.isPlaying();
        }

        return result;
    }

    public final boolean isPaused()
    {
        return state == PlayerState.PAUSED;
    }

    public final void pause()
    {
        setCommand(PlayerCommand.PAUSE);
        if (!canExecute(PlayerCommand.PAUSE))
        {
            throw new IllegalStateException();
        }
        mediaPlayer.pause();
        // Example: elapsed 30000 and a segment begun 4000 ms ago give elapsed 34000, and the
        // segment is closed by zeroing its start.
        if (positionTracked)
        {
            if (segmentStartTime > 0L)
            {
                elapsedPosition = elapsedPosition + (System.currentTimeMillis() - segmentStartTime);
                segmentStartTime = 0L;
            }
        }
        setState(PlayerState.PAUSED);
    }

    public final void reset()
    {
        // Unlike the other commands, reset is not checked with canExecute and always reaches the
        // player; positionTracked itself is left unchanged.
        setCommand(PlayerCommand.RESET);
        mediaPlayer.reset();
        if (positionTracked)
        {
            segmentStartTime = 0L;
            elapsedPosition = 0L;
        }
        setState(PlayerState.IDLE);
    }

    /**
     * Releases on a background thread during PREPARING, otherwise inline; afterwards mediaPlayer
     * is null and only reinitialize, which checks for null, creates a new one.
     */
    public final synchronized void release()
    {
        boolean isPreparing = isPreparing();
        setCommand(PlayerCommand.RELEASE);
        setState(PlayerState.RELEASING);
        if (isPreparing)
        {
            (new Thread(new MediaPlayerReleaser(mediaPlayer))).start();
        }
        else
        {
            mediaPlayer.release();
        }
        setState(PlayerState.RELEASED);
        mediaPlayer = null;
    }

    public final int getCurrentPosition()
    {
        setCommand(PlayerCommand.GET_CURRENT_POSITION);
        if (canExecute(PlayerCommand.GET_CURRENT_POSITION))
        {
            int currentPosition = mediaPlayer.getCurrentPosition();
            if (positionTracked)
            {
                // While the player still reports 0 the position is estimated: elapsed 30000 plus
                // 5000 ms since segmentStartTime gives 35000. The first nonzero report is taken as
                // real and turns tracking off.
                if (currentPosition == 0)
                {
                    if (elapsedPosition > 0L || segmentStartTime > 0L)
                    {
                        long estimatedPosition = elapsedPosition;
                        if (segmentStartTime > 0L)
                            estimatedPosition += System.currentTimeMillis() - segmentStartTime;
                        currentPosition = (int) estimatedPosition;
                    }
                }
                else
                {
                    elapsedPosition = 0L;
                    segmentStartTime = 0L;
                    positionTracked = false;
                }
            }
            return currentPosition;
        }
        else
        {
            // Returns 0 when the command is not allowed in the current state.
            return 0;
        }
    }

    /**
     * Starts in IDLE with command NONE and only the three internal adapters attached to a fresh
     * player.
     */
    AudioPlayer()
    {
        state = PlayerState.IDLE;
        command = PlayerCommand.NONE;
        internalPreparedListener = new PreparedListenerAdapter(this);
        internalCompletionListener = new CompletionListenerAdapter(this);
        internalErrorListener = new ErrorListenerAdapter(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(internalPreparedListener);
        mediaPlayer.setOnCompletionListener(internalCompletionListener);
        mediaPlayer.setOnErrorListener(internalErrorListener);
    }
}
