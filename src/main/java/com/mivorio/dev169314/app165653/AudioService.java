/*
 * Control comes from onStartCommand actions or from calls by bound clients into the
 * process*Request methods, then into playItem and beginPlayback. beginPlayback binds
 * AudioCacheService once, takes audio focus, creates or resets the AudioPlayer and prepares it
 * asynchronously. onPrepared moves the state to Playing and starts the info lookups, onCompletion
 * advances the playlist, and onError either rechecks a live stream or stops with a message. Every
 * state change goes through setPlayerState, which updates the playlist and the notification and
 * broadcasts to this package only.
 */
package com.mivorio.dev169314.app165653;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;

/**
 * Plays the items of a playlist, one at a time, through an AudioPlayer. Clients bind to it (the
 * binder hands them this service) and start it with its actions: play (with the TRACK_INDEX
 * extra), pause, stop, skip (next) and rewind (previous). It keeps a PlaybackState, broadcasts its
 * changes, runs in the foreground with a notification while it plays and holds audio focus
 * meanwhile. For a live stream it polls the station's status and the stream's own titles.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * An int extra naming the playlist index to play; a missing or invalid index falls back to the
     * current track, or to the first one when none is current.
     */
    static final String EXTRA_TRACK_INDEX = "com.mivorio.dev169314.app165653.extra.TRACK_INDEX";
    static final String BROADCAST_STATE_CHANGED = "com.mivorio.dev169314.app165653.broadcast.STATE_CHANGED";
    static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.mivorio.dev169314.app165653.broadcast.NOW_PLAYING_TEXT_CHANGED";
    static final String BROADCAST_POSITION_CHANGED = "com.mivorio.dev169314.app165653.broadcast.POSITION_CHANGED";
    static final String BROADCAST_TRACK_CHANGED = "com.mivorio.dev169314.app165653.broadcast.TRACK_CHANGED";
    static final String BROADCAST_ERROR = "com.mivorio.dev169314.app165653.broadcast.ERROR";
    static final String EXTRA_STATE = "com.mivorio.dev169314.app165653.extra.STATE";
    static final String EXTRA_PLAYER_TYPE = "com.mivorio.dev169314.app165653.extra.PLAYER_TYPE";
    static final String EXTRA_SEEK_POSITION = "com.mivorio.dev169314.app165653.extra.SEEK_POSITION";
    static final String EXTRA_NOW_PLAYING_TEXT = "com.mivorio.dev169314.app165653.extra.NOW_PLAYING_TEXT";
    static final String EXTRA_ERROR_MESSAGE = "com.mivorio.dev169314.app165653.extra.ERROR_MESSAGE";
    private static final String ACTION_CACHE_START = "com.mivorio.dev169314.app165653.AudioCache.action.START";
    /**
     * The channel id created in onCreate on Android O and later and used by every notification.
     */
    private static final String NOTIFICATION_CHANNEL = "playback";

    // Delays between polls of a live stream's titles, and between retries after a failed poll.
    static final long STREAM_INFO_DELAY_CONNECTED = 15000L;
    static final long STREAM_INFO_DELAY_DISCONNECTED = 30000L;
    static final long STREAM_RETRY_DELAY_CONNECTED = 5000L;
    static final long STREAM_RETRY_DELAY_DISCONNECTED = 20000L;
    static final int MAX_STREAM_RETRIES_CONNECTED = 10;
    static final int MAX_STREAM_RETRIES_DISCONNECTED = 3;
    // Delays between polls of a station's status page.
    static final long MEDIA_INFO_DELAY_CONNECTED = 30000L;
    static final long MEDIA_INFO_DELAY_DISCONNECTED = 60000L;
    /**
     * Passed to each StreamTitleTask as its timeout.
     */
    static final long STREAM_INFO_TIMEOUT = 10000L;
    /**
     * The volume for both channels while focus allows only ducking.
     */
    static final float DUCK_VOLUME = 0.1f;

    /**
     * Within this class it changes only through setPlayerState, so the playlist, notification and
     * listeners follow every change.
     */
    PlaybackState playerState = PlaybackState.Stopped;
    AudioPlayer player;
    /**
     * Starts without focus, so startPlayer will not play until regainAudioFocus or a focus
     * callback changes it.
     */
    AudioFocus focusState = AudioFocus.NoFocusNoDuck;
    AudioFocusHelper focusHelper;

    AudioCacheService cacheService;
    /**
     * Read by getPlaybackSource together with cacheService before asking the cache; cleared in
     * onDestroy.
     */
    boolean cacheServiceBound;
    private AudioServiceConnection cacheConnection;

    Playlist playlist;
    /**
     * Used only for the position shown in the notification, such as "3/7".
     */
    private int playlistSize;
    AudioItem currentItem;
    /**
     * A one-shot flag: processPlayRequest reads it and sets it back to true, so
     * setContinuePlayback(false) affects only the next play request.
     */
    private boolean continuePlayback = true;
    /**
     * Set by stop requests and onDestroy, and cleared when playback begins.
     */
    boolean stopRequested;

    // Live stream info: the source being played, the running tasks and the scheduled requests.
    StreamSource streamSource;
    int streamInfoRetries;
    private Cancelable mediaInfoTask;
    private StreamTitleTask streamInfoTask;
    private Cancelable lookupTask;
    private Runnable mediaInfoRequest;
    private Runnable streamInfoRequest;

    /**
     * Created in onCreate; runs the delayed media info and stream info polls.
     */
    Handler handler;
    Runnable progressRunnable;
    RepeatingTimer progressTimer;

    private String notificationText = "";
    private boolean notificationShown;
    private boolean controlsShown;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        progressRunnable = new ServiceTaskRunnable(this);
        progressTimer = new RepeatingTimer(progressRunnable);
        // The position is broadcast once a second while playing.
        progressTimer.intervalMs = 1000;
        focusHelper = new AudioFocusHelper(this);
        // Notification channels exist only from Android O on; before that, notifications are built
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(NOTIFICATION_CHANNEL, getString(R.string.audio_notification_channel),
                            NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public void onDestroy() {
        stopRequested = true;
        if (playerState != PlaybackState.Stopped) {
            stopPlayback();
        }
        // Does nothing when stopPlayback has already released the player.
        releasePlayer();
        handler.removeCallbacks(progressRunnable);
        releaseControls();
        // Unbinds only if beginPlayback ever bound the cache service.
        if (cacheConnection != null) {
            unbindService(cacheConnection);
            cacheConnection = null;
            cacheServiceBound = false;
            cacheService = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and every one of them hands out this service.
        return new AudioCacheBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (getPlayAction().equals(action)) {
                processPlayRequest(intent);
            } else if (getPauseAction().equals(action)) {
                processPauseRequest(true);
            } else if (getSkipAction().equals(action)) {
                processSkipRequest();
            } else if (getStopAction().equals(action)) {
                processStopRequest();
            } else if (getRewindAction().equals(action)) {
                processRewindRequest();
            }
        }
        // Not sticky: if the system kills the service, it is not recreated without a new start
        // intent.
        return Service.START_NOT_STICKY;
    }

    int getServiceId() {
        // Also the notification id used by both startForeground and notify.
        return 2;
    }

    int getServiceKind() {
        // Sent as EXTRA_PLAYER_TYPE with every state broadcast.
        return 3;
    }

    public String getPlayAction() {
        return "com.mivorio.dev169314.app165653.audio.action.PLAY";
    }

    public String getPauseAction() {
        return "com.mivorio.dev169314.app165653.audio.action.PAUSE";
    }

    public String getStopAction() {
        return "com.mivorio.dev169314.app165653.audio.action.STOP";
    }

    public String getSkipAction() {
        return "com.mivorio.dev169314.app165653.audio.action.SKIP";
    }

    public String getRewindAction() {
        return "com.mivorio.dev169314.app165653.audio.action.REWIND";
    }

    // Playlist and state, as clients see them.

    Playlist getPlaylist() {
        return playlist;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    void setPlaylistSize(int size) {
        playlistSize = size;
    }

    /** The playlist takes the service's state, so that its own view of playback is current. */
    void preparePlaylist() {
        if (playlist != null) {
            playlist.setPlayerState(playerState);
        }
    }

    /** Back to the defaults for the next request: a play request resumes a paused track. */
    void reset() {
        continuePlayback = true;
    }

    /** Whether the next play request of the paused track resumes it (else it starts over). */
    void setContinuePlayback(boolean continuePlayback) {
        this.continuePlayback = continuePlayback;
    }

    PlayOrder getPlayOrder() {
        // Without a playlist, the order reads as SEQUENTIAL.
        return playlist != null ? playlist.getPlayOrder() : PlayOrder.SEQUENTIAL;
    }

    void setRepeatMode(RepeatMode mode) {
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
    }

    AudioItem getCurrentItem() {
        return currentItem;
    }

    PlaybackState getState() {
        return playerState;
    }

    boolean isTrackLoaded() {
        return currentItem != null && playerState != PlaybackState.Stopped;
    }

    boolean isPlaying() {
        return playerState == PlaybackState.Playing;
    }

    /** The position in the current track in milliseconds, or -1 when none is loaded. */
    int getCurrentPosition() {
        // Only Playing and Paused have a position; Preparing and Stopped report -1, which
        // performScheduledTask skips.
        if (player != null && (playerState == PlaybackState.Playing || playerState == PlaybackState.Paused)) {
            return player.getCurrentPosition();
        }
        return -1;
    }

    String getTitle() {
        if (currentItem == null) {
            return "";
        }
        String title = currentItem.getTitle();
        // Falls back to the URI when the title is null or empty.
        return !TextUtils.isEmpty(title) ? title : currentItem.getUri();
    }

    /** The track's title, followed by what its stream reports, if anything. */
    String getNotificationText() {
        if (currentItem == null) {
            return "";
        }
        String title = getTitle();
        String info = currentItem.getStreamUrl();
        // Example: title "Radio X" with stream info "Artist - Song" gives "Radio X - Artist -
        // Song"; info equal to the title is not repeated.
        return TextUtils.isEmpty(info) || info.equals(title) ? title : title + " - " + info;
    }

    String getNowPlayingText() {
        // The no-track string shows only when no item is loaded.
        return currentItem != null ? getNotificationText() : getString(R.string.no_track);
    }

    // Requests.

    void processPlayRequest(Intent intent) {
        // The one-shot resume flag is read and reset first, so it applies to this request
        // whichever path follows.
        boolean resume = continuePlayback;
        continuePlayback = true;
        AudioItem item = currentItem;
        if (playlist != null) {
            // Example: TRACK_INDEX 3 on a five-track list selects index 3; without the extra (-1),
            // the current index stays, or index 0 is selected when nothing was current.
            int index = intent != null ? intent.getIntExtra(EXTRA_TRACK_INDEX, -1) : -1;
            if (playlist.isValidIndex(index)) {
                playlist.setCurrentIndex(index);
            } else if (playlist.getCurrentIndex() == -1 && playlist.isValidIndex(0)) {
                playlist.setCurrentIndex(0);
            }
            // Without a playlist, or when the playlist has no current item, the item already
            // loaded is used.
            if (playlist.getCurrentItem() != null) {
                item = playlist.getCurrentItem();
            }
        }
        if (item == null) {
            return;
        }
        // Sameness is judged by URI alone, so a different item at the same URI also counts as the
        // same track.
        boolean sameTrack = currentItem != null && TextUtils.equals(item.getUri(), currentItem.getUri());
        // Only resuming a loaded track skips reloading. A new track, a stopped player or
        // continuePlayback set to false restart from the beginning through playItem.
        if (sameTrack && resume && playerState != PlaybackState.Stopped) {
            // Playing or preparing carries on; paused resumes where it stopped.
            regainAudioFocus();
            if (playerState == PlaybackState.Paused) {
                setPlayerState(PlaybackState.Playing);
                // Back in the foreground, since pausing called stopForeground(false).
                setUpAsForeground(getNotificationText());
            }
            // Preparing falls through here, and onPrepared starts the player later.
            if (playerState == PlaybackState.Playing) {
                startPlayer();
            }
        } else {
            playItem(item);
        }
    }

    void processPauseRequest(boolean leaveForeground) {
        if (playerState == PlaybackState.Playing) {
            // Only a player that accepts the command is paused, but the state becomes Paused
            // either way.
            if (player != null && player.canExecute(PlayerCommand.PAUSE)) {
                player.pause();
            }
            progressTimer.stop();
            setPlayerState(PlaybackState.Paused);
            if (leaveForeground) {
                // The notification stays; the system may stop a paused service.
                stopForeground(false);
            }
        }
    }

    void processStopRequest() {
        stopRequested = true;
        // Only a running player is stopped along with the service; when already stopped, this only
        // sets the flag.
        if (playerState != PlaybackState.Stopped) {
            stopPlayback();
            stopSelf();
        }
    }

    void processSkipRequest() {
        // When moveToNext returns false, the track stays as it is.
        if (playlist != null && playlist.moveToNext(AdvanceReason.MANUAL)) {
            changeTrack();
        }
    }

    /** Moves to the previous track; at the start of the list it restarts the current one. */
    void processRewindRequest() {
        if (playlist != null && playlist.moveToPrevious()) {
            changeTrack();
        } else if (player != null && currentItem != null && !currentItem.getType().isLiveStream()
                && player.canExecute(PlayerCommand.SEEK_TO)) {
            // Reached when there is no previous track. Live streams cannot seek, so rewinding one
            // there does nothing.
            player.seekTo(0);
        }
    }

    /** Plays the audio at the intent's URL. */
    void processUrlRequest(Intent intent) {
        String url = intent.getDataString();
        if (!TextUtils.isEmpty(url)) {
            AudioItemBuilder builder = new AudioItemBuilder();
            builder.sourceUrl = url;
            String name = Uri.parse(url).getLastPathSegment();
            builder.title = name != null ? name : url;
            playItem(builder.build());
        }
    }

    /** Stops playback and forgets the current track. */
    void releaseCurrentTrack() {
        // Stops first, so playback and the notification are torn down before the item is
        // forgotten; listeners then see no track.
        processStopRequest();
        currentItem = null;
        notifyItemChanged();
    }

    // Playback.

    /** After the playlist moved: plays its current track, or only shows it when stopped. */
    private void changeTrack() {
        AudioItem item = playlist.getCurrentItem();
        // Any state other than Stopped, including Paused and Preparing, starts the new track at
        // once, so skipping while paused begins playing.
        if (playerState != PlaybackState.Stopped) {
            playItem(item);
        } else {
            currentItem = item;
            notifyItemChanged();
            // The state is the same, but listeners that refresh on it show the new current track.
            setPlayerState(playerState);
        }
    }

    private void playItem(AudioItem item) {
        currentItem = item;
        // The stream retry count starts again for the new item.
        streamInfoRetries = 0;
        notifyItemChanged();
        beginPlayback();
    }

    /** Loads the current item into the player and prepares it; onPrepared starts it. */
    void beginPlayback() {
        // The previous item's polls, lookups and progress ticks are cancelled before the new item
        // loads.
        cancelStreamInfo();
        progressTimer.stop();
        if (currentItem == null) {
            processStopRequest();
            return;
        }
        stopRequested = false;
        // Bound once and kept until onDestroy.
        if (cacheConnection == null) {
            // From the first playback on, cached copies of tracks are played from the cache's files.
            cacheConnection = new AudioServiceConnection(this);
            bindService(new Intent(ACTION_CACHE_START, null, this, AudioCacheService.class), cacheConnection,
                    Context.BIND_AUTO_CREATE);
        }
        // Focus is requested before preparing; without it, startPlayer leaves the prepared player
        // paused.
        regainAudioFocus();
        try {
            if (player == null) {
                player = new AudioPlayer();
                player.preparedListener = this;
                player.completionListener = this;
                player.errorListener = this;
            } else {
                // The existing player is reset and reused rather than a new one created for every
                // track.
                player.reset();
            }
            player.setDataSource(getPlaybackSource());
            // MediaPlayer needs the stream type set before preparing for it to take effect.
            player.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Both the player's state and the service state mark the prepare as under way until
            // onPrepared.
            player.setState(PlayerState.PREPARING);
            setPlayerState(PlaybackState.Preparing);
            setUpAsForeground(getNotificationText());
            resetControls();
            player.mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A bad source or a failed prepare stops playback and broadcasts ERROR through
            // showError.
            showError(getString(R.string.error_accessing_audio_file));
        }
    }

    /** The track's cached file when the cache holds it, else its own address. */
    private String getPlaybackSource() {
        String uri = currentItem.getUri();
        // Live streams always play from their URL. A cached track plays from its file only while
        // the file is still on disk; otherwise the URI is streamed.
        if (cacheServiceBound && cacheService != null && !currentItem.getType().isLiveStream()
                && cacheService.isCached(uri)) {
            String path = cacheService.getFilePath(uri);
            if (NetworkUtils.fileExists(path)) {
                return path;
            }
        }
        return uri;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The state becomes Playing before startPlayer is called, and focus then decides whether
        // the player actually starts.
        setPlayerState(PlaybackState.Playing);
        updateNotification(getNotificationText());
        startPlayer();
        if (currentItem == null) {
            return;
        }
        if (currentItem.getType().isLiveStream()) {
            // The station's status page first; without it, the stream's own titles.
            streamSource = new StreamSource(player.dataSource);
            requestMediaInfo(currentItem.getSourceUrl());
        } else if (!currentItem.isAsset()) {
            // A remote file gets a one-off tag lookup, and an asset gets none.
            StreamInfoTask task = new StreamInfoTask(new LookupResultCallback(this));
            lookupTask = task;
            task.execute(currentItem.getUri());
        }
    }

    /** Starts the prepared or paused player, as far as audio focus lets it. */
    void startPlayer() {
        // Proceeds only from the states in which MediaPlayer.start is allowed; an idle, preparing
        // or released player is ignored.
        if (player == null || !(player.state == PlayerState.PREPARED || player.state == PlayerState.STARTED
                || player.state == PlayerState.PAUSED || player.state == PlayerState.PLAYBACK_COMPLETED)) {
            return;
        }
        // Also the path taken when focus is lost during play: onLostAudioFocus calls here, and a
        // started player is paused while the service state stays Playing.
        if (focusState == AudioFocus.NoFocusNoDuck) {
            // Without focus the player waits, paused, until focus comes back.
            if (player.state == PlayerState.STARTED) {
                player.pause();
            }
            return;
        }
        // Full volume with focus and DUCK_VOLUME while ducking; the volume is set on every call,
        // so regaining focus restores it.
        float volume = focusState == AudioFocus.NoFocusCanDuck ? DUCK_VOLUME : 1.0f;
        player.setVolume(volume, volume);
        if (player.state != PlayerState.STARTED) {
            player.mediaPlayer.start();
            player.setState(PlayerState.STARTED);
            if (player.positionTracked) {
                // Marks when this stretch of playing began, for AudioPlayer's position tracking.
                player.segmentStartTime = System.currentTimeMillis();
            }
        }
        // Schedules the progress ticks once; the running flag prevents a second schedule on
        // repeated calls.
        if (!progressTimer.running) {
            progressTimer.handler.postDelayed(progressTimer.tickRunnable, progressTimer.intervalMs);
            progressTimer.running = true;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (currentItem != null && currentItem.getType().isLiveStream()) {
            // A live stream that ends has dropped: reconnect if the station is still on the air.
            progressTimer.stop();
            requestStreamCheck();
        } else if (playlist != null && playlist.moveToNext(AdvanceReason.TRACK_ENDED)) {
            // On the last track, where moveToNext returns false, playback stops instead.
            playItem(playlist.getCurrentItem());
        } else {
            processStopRequest();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only a live stream that was already playing is checked again; an error during prepare or
        // on a file stops playback with a message.
        if (currentItem != null && currentItem.getType().isLiveStream() && playerState == PlaybackState.Playing) {
            progressTimer.stop();
            requestStreamCheck();
        } else {
            showError(getString(R.string.error_accessing_audio_file));
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /** Stops playback, tells the listeners why and shows the message. */
    void showError(String message) {
        stopPlayback();
        Intent intent = new Intent(BROADCAST_ERROR);
        intent.putExtra(EXTRA_ERROR_MESSAGE, message);
        broadcast(intent);
        showMessage(message);
    }

    private void stopPlayback() {
        // The order is: cancel the polls, stop the ticks, release the player, drop focus, leave
        // the foreground and remove the notification, then broadcast Stopped.
        cancelStreamInfo();
        progressTimer.stop();
        releasePlayer();
        giveUpAudioFocus();
        // Passing true removes the notification, unlike the pause path.
        stopForeground(true);
        // Cleared so that later updateNotification calls do not bring the notification back.
        notificationShown = false;
        // Only clears the flag here, because updateControls does nothing once notificationShown is
        // false.
        clearControls();
        setPlayerState(PlaybackState.Stopped);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    void setPlayerState(PlaybackState state) {
        // Every state change updates the playlist, rebuilds the notification when it is shown and
        // broadcasts the state's name().
        playerState = state;
        if (playlist != null) {
            playlist.setPlayerState(state);
        }
        updateControls();
        Intent intent = new Intent(BROADCAST_STATE_CHANGED);
        intent.putExtra(EXTRA_STATE, state.name());
        intent.putExtra(EXTRA_PLAYER_TYPE, getServiceKind());
        broadcast(intent);
    }

    /** The item or what it reports changed: listeners refresh the track and the now-playing text. */
    void notifyItemChanged() {
        broadcast(new Intent(BROADCAST_TRACK_CHANGED));
        Intent intent = new Intent(BROADCAST_NOW_PLAYING_TEXT_CHANGED);
        // The text is empty when no item is loaded.
        intent.putExtra(EXTRA_NOW_PLAYING_TEXT, currentItem != null ? getNotificationText() : "");
        broadcast(intent);
    }

    /** Tells the listeners the playing position; the progress timer runs it while playing. */
    void performScheduledTask() {
        int position = getCurrentPosition();
        // The broadcast is skipped while no position is available (-1).
        if (position >= 0) {
            Intent intent = new Intent(BROADCAST_POSITION_CHANGED);
            intent.putExtra(EXTRA_SEEK_POSITION, position);
            broadcast(intent);
        }
    }

    private void broadcast(Intent intent) {
        // Limited to this app's package, so other apps do not receive the playback broadcasts.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    // Audio focus.

    void regainAudioFocus() {
        // No second request is made while already focused.
        if (focusState != AudioFocus.Focused && focusHelper != null) {
            // On refusal the state stays as it was, so a later request can try again.
            if (focusHelper.requestFocus(AudioManager.STREAM_MUSIC)) {
                focusState = AudioFocus.Focused;
            }
        }
    }

    private void giveUpAudioFocus() {
        // The state moves to NoFocusNoDuck only if abandoning was granted.
        if (focusState == AudioFocus.Focused && focusHelper != null && focusHelper.abandonFocus()) {
            focusState = AudioFocus.NoFocusNoDuck;
        }
    }

    void onGainedAudioFocus() {
        focusState = AudioFocus.Focused;
        // Restarts playback only while the service means to play; a paused service stays paused.
        if (playerState == PlaybackState.Playing) {
            startPlayer();
        }
    }

    void onLostAudioFocus(boolean canDuck) {
        // While Playing, startPlayer is called so it can pause or lower the volume right away.
        focusState = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
        if (playerState == PlaybackState.Playing) {
            startPlayer();
        }
    }

    // Live stream info.

    /** Asks the station's status page what it plays; ResolveUrlCallback gets the answer. */
    void requestMediaInfo(String url) {
        // Any earlier status poll is cancelled first, so only one runs at a time.
        clearMediaInfoTask();
        RemoteInfoTask task = new RemoteInfoTask(new ResolveUrlCallback(this));
        mediaInfoTask = task;
        task.execute(url);
    }

    /** Reads the stream's own title (ICY metadata); UrlResolveCallback gets the answer. */
    void requestStreamInfo(String url) {
        clearStreamInfoTask();
        // clearStreamInfoTask detaches the old task's listener before cancelling it.
        streamInfoTask = new StreamTitleTask(new UrlResolveCallback(this), STREAM_INFO_TIMEOUT);
        streamInfoTask.execute(url);
    }

    /** After a dropped live stream: StreamErrorCallback reconnects if the station is on the air. */
    private void requestStreamCheck() {
        clearMediaInfoTask();
        RemoteInfoTask task = new RemoteInfoTask(new StreamErrorCallback(this));
        mediaInfoTask = task;
        // Checks the station's source URL, not the stream that was being played.
        task.execute(currentItem.getSourceUrl());
    }

    void scheduleMediaInfoRequest(String url, long delayMs) {
        // Replaces any pending request, so at most one is queued.
        handler.removeCallbacks(mediaInfoRequest);
        mediaInfoRequest = new UrlLoadRunnable(this, url);
        handler.postDelayed(mediaInfoRequest, delayMs);
    }

    void scheduleStreamInfoRequest(String url, long delayMs) {
        handler.removeCallbacks(streamInfoRequest);
        streamInfoRequest = new UrlStopRunnable(this, url);
        handler.postDelayed(streamInfoRequest, delayMs);
    }

    void clearMediaInfoTask() {
        if (mediaInfoTask != null) {
            mediaInfoTask.cancel(true);
            mediaInfoTask = null;
        }
    }

    void clearStreamInfoTask() {
        if (streamInfoTask != null) {
            streamInfoTask.clearListener();
            streamInfoTask.cancel(true);
            streamInfoTask = null;
        }
    }

    /** The stream's own titles answer: a pending status page poll is no longer needed. */
    void onStreamUrlResolved() {
        // Only the pending request is dropped; a status poll that is already running carries on.
        handler.removeCallbacks(mediaInfoRequest);
    }

    /** Polling of the stream's titles ends with playback. */
    void onStreamInfoFinished() {
        if (playerState == PlaybackState.Stopped) {
            // While playback continues, the next title poll stays scheduled.
            handler.removeCallbacks(streamInfoRequest);
        }
    }

    void onLookupFinished() {
        lookupTask = null;
    }

    private void cancelStreamInfo() {
        clearMediaInfoTask();
        clearStreamInfoTask();
        if (lookupTask != null) {
            lookupTask.cancel(true);
            lookupTask = null;
        }
        handler.removeCallbacks(mediaInfoRequest);
        handler.removeCallbacks(streamInfoRequest);
        // Forgetting the source ends the current live stream's info state.
        streamSource = null;
    }

    // Notification, controls and messages.

    void setNotificationText(String text) {
        updateNotification(text);
    }

    void setUpAsForeground(String text) {
        notificationText = text;
        // startForeground also shows the notification, and notificationShown lets
        // updateNotification post it again later.
        startForeground(getServiceId(), buildNotification(text));
        notificationShown = true;
    }

    void updateNotification(String text) {
        notificationText = text;
        // The text is kept even while nothing is shown, so updateControls can rebuild the
        // notification with it.
        if (notificationShown) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(getServiceId(),
                    buildNotification(text));
        }
    }

    private Notification buildNotification(String text) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, NOTIFICATION_CHANNEL) : new Notification.Builder(this);
        // The small icon follows the state: the pause icon while paused, the play icon otherwise.
        builder.setSmallIcon(playerState == PlaybackState.Paused
                        ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(text)
                .setOngoing(true);
        // Example: current index 2 with a playlistSize of 7 shows "3/7"; with no current track
        // (-1) or no size, nothing is shown.
        if (playlist != null && playlistSize > 0 && playlist.getCurrentIndex() >= 0) {
            builder.setContentInfo((playlist.getCurrentIndex() + 1) + "/" + playlistSize);
        }
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, open, pendingIntentFlags()));
        }
        // The action buttons need Jelly Bean or later and appear only between resetControls in
        // beginPlayback and clearControls in stopPlayback.
        if (controlsShown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Offers pause while playing and play in every other state, including preparing and
            // paused.
            if (playerState == PlaybackState.Playing) {
                builder.addAction(android.R.drawable.ic_media_pause, getString(R.string.audio_action_pause),
                        actionIntent(getPauseAction()));
            } else {
                builder.addAction(android.R.drawable.ic_media_play, getString(R.string.audio_action_play),
                        actionIntent(getPlayAction()));
            }
            builder.addAction(android.R.drawable.ic_media_next, getString(R.string.audio_action_next),
                    actionIntent(getSkipAction()));
            builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.audio_action_stop),
                    actionIntent(getStopAction()));
        }
        // Before Jelly Bean, build() is not available, so the older getNotification() is used.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? builder.build() : builder.getNotification();
    }

    private PendingIntent actionIntent(String action) {
        // Each action uses its hashCode as the request code, and the intent targets this service's
        // class, so a button press arrives in onStartCommand.
        return PendingIntent.getService(this, action.hashCode(), new Intent(action, null, this, getClass()),
                pendingIntentFlags());
    }

    private static int pendingIntentFlags() {
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, and FLAG_IMMUTABLE
        // is added from Android M on, since newer Android versions require the mutability to be
        // declared.
        return PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    /** The controls are the notification's play/pause, next and stop buttons. */
    protected void updateControls() {
        // Does nothing while no notification is shown.
        if (notificationShown) {
            updateNotification(notificationText);
        }
    }

    protected void clearControls() {
        controlsShown = false;
        updateControls();
    }

    protected void resetControls() {
        controlsShown = true;
        updateControls();
    }

    protected void releaseControls() {
        // Unlike clearControls, this does not rebuild the notification; onDestroy calls it while
        // shutting down.
        controlsShown = false;
    }

    protected void showMessage(String msg) {
        showMessage(msg, 3500L);
    }

    protected void showMessage(String msg, long length) {
        // Durations over 2000 ms give LENGTH_LONG and all others LENGTH_SHORT, so the default of
        // 3500 ms shows a long toast.
        Toast.makeText(this, msg, length > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
