/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * reports each outcome as a broadcast. onStartCommand handles cancel intents on the main thread
 * before they are queued: it sets a flag and cancels the current serializer or builder, and the
 * worker path checks all of these after its work returns. Expanding builds a playlist from four
 * string-array resources and can then save it through the same savePlaylist path as a plain save
 * request. The steps record a PlaylistManagerStatus in a volatile field and in shared preferences,
 * so the static isLoading, isExpanding and isSaving helpers can read it from any context.
 */
package com.mivorio.dev169314.app165653;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Radio5618_PlaylistManager extends IntentService {
    // IntentService can perform, e.g. ACTION_LOAD_PLAYLIST_FROM_FILE action
    private static final String ACTION_LOAD_PLAYLIST_FROM_FILE = "com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE_PLAYLIST_TO_FILE = "com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.action.SAVE";
    private static final String ACTION_EXPAND_PLAYLIST = "com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.action.EXPAND";
    /**
     * Cancel is acted on in onStartCommand; when the same intent later reaches onHandleIntent it
     * does nothing there.
     */
    private static final String ACTION_CANCEL = "com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.action.CANCEL";

    // Parameters
    private static final String EXTRA_PLAYLIST = "com.mivorio.dev169314.app165653.PlaylistManager.extra.PLAYLIST";
    private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev169314.app165653.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev169314.app165653.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev169314.app165653.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev169314.app165653.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev169314.app165653.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_FILENAME = "com.mivorio.dev169314.app165653.PlaylistManager.extra.FILENAME";
    /**
     * When this extra is absent the maximum age is one day; zero or a negative value turns the age
     * check in loadPlaylist off.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev169314.app165653.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * Package-visible, unlike the other extras, so code elsewhere in the package can ask for a
     * save after expanding.
     */
    static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev169314.app165653.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Holds status.name() on not-loaded and error broadcasts, so receivers can tell, for example,
     * NOT_FOUND from STALE.
     */
    private static final String EXTRA_STATUS = "com.mivorio.dev169314.app165653.PlaylistManager.extra.STATUS";

    /**
     * These broadcast actions are package-visible so receivers in the package can filter on them.
     */
    static final String ACTION_PLAYLIST_LOADED = "com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.broadcast.PLAYLIST_LOADED";
    static final String ACTION_PLAYLIST_NOT_LOADED = "com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    static final String ACTION_PLAYLIST_EXPANDED = "com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    static final String ACTION_PLAYLIST_SAVED = "com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.broadcast.PLAYLIST_SAVED";
    static final String ACTION_ERROR = "com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.broadcast.ERROR";

    /**
     * Written on the main thread by onStartCommand and read on the worker thread, hence volatile.
     * It is never reset, so after a cancel every later load or expand handled by this instance
     * reports a cancellation.
     */
    private volatile boolean cancelled;
    /**
     * The last status set by setStatus; broadcasts send its name, and onDestroy reads it to decide
     * whether a running save may finish.
     */
    private volatile PlaylistManagerStatus status = PlaylistManagerStatus.UNKNOWN;

    /**
     * The most recent task objects, replaced by each request, kept as fields so the main thread
     * can cancel them in onStartCommand and onDestroy while the worker uses them.
     */
    private volatile PlaylistSerializer serializer;
    private volatile PlaylistBuilder2 builder;

    /**
     * The preferences file name must match the one in readStatus, or the static helpers would only
     * ever see UNKNOWN.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("com.mivorio.dev169314.app165653.Radio5618.PlaylistManager", Context.MODE_PRIVATE);
    }

    public Radio5618_PlaylistManager() {
        // The name given to the worker thread.
        super("Radio5618_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A pending or running serialization is cancelled unless a save is in progress
        if (status != PlaylistManagerStatus.SAVING) {
            // Only PENDING or RUNNING serializers are cancelled, so a finished task keeps its DONE
            // or ERROR state.
            if (serializer != null && (serializer.state == TaskState.PENDING || serializer.state == TaskState.RUNNING)) {
                serializer.state = TaskState.CANCELLED;
            }
        }

        // Stop an expansion that is still pending or running
        if (builder != null && (builder.isPending() || builder.isRunning())) {
            builder.cancel();
        }

        super.onDestroy();
    }

    /**
     * Cancel requests are handled here, ahead of the work queued for onHandleIntent().
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread, so a cancel takes effect while a request is still running on
        // the worker; other intents are only queued by the super call.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (serializer != null) {
                    serializer.state = TaskState.CANCELLED;
                }
                if (builder != null) {
                    builder.cancel();
                }
                // The cancel intent is still passed to super below, so it is queued and then
                // ignored by onHandleIntent.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the worker thread, one intent at a time.
     *
     * @param intent the action and optional parameters to perform
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD_PLAYLIST_FROM_FILE.equals(action)) {
                setStatus(PlaylistManagerStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                // A null or empty filename skips loading and ends in ERROR_LOADING with an error
                // broadcast.
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMilliseconds);
                    // Any of three signals counts as cancelled, because a cancel can arrive on the
                    // main thread at any point during loadPlaylist.
                    boolean canceled = cancelled || (serializer != null && serializer.isCancelled()) || (builder != null && builder.isCancelled());
                    if (!canceled) {
                        if (playlist != null) {
                            broadcastLoaded(playlist, filename);
                        } else {
                            // The status sent is whatever loadPlaylist last set, such as STALE,
                            // NOT_FOUND or ERROR_LOADING.
                            broadcastNotLoaded(filename);
                        }
                    } else {
                        // A playlist loaded in spite of a cancel is dropped, and only the error
                        // broadcast goes out.
                        setStatus(PlaylistManagerStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                } else {
                    setStatus(PlaylistManagerStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
                setStatus(PlaylistManagerStatus.EXPANDING);
                final Playlist original = intent.getParcelableExtra(EXTRA_PLAYLIST);
                if (original != null) {
                    final String originalPlaylistId = original.getId();
                    // Missing ids default to 0; each id must name a string-array resource for
                    // getStringArray to return one.
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename turns off the save after expanding. A null filename keeps
                    // the flag, but savePlaylist() then rejects it with ERROR_SAVING.
                    final boolean saveAfterExpanding = "".equals(filename) ? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    Playlist expanded = null;
                    // Checked before any builder is made, so a cancel already received skips
                    // resource reading entirely.
                    if (cancelled) {
                        setStatus(PlaylistManagerStatus.CANCELLED_EXPANDING);
                        broadcastError(null, original.getId());
                        return;
                    } else if (original != null) {
                        Resources res = getResources();
                        if (res != null) {
                            // Stored in the field before build() runs, so onStartCommand or
                            // onDestroy can cancel this builder while it works.
                            builder = new PlaylistBuilder2(original.getId(), original.getActivityClassName());
                            if (builder != null) {
                                final String[] files = res.getStringArray(filesResId);
                                final String[] titles = res.getStringArray(titlesResId);
                                final String[] descriptions = res.getStringArray(descriptionsResId);
                                final String[] trackTypes = res.getStringArray(trackTypesResId);
                                // Name, description, current position and repeat mode come from
                                // the original playlist; the tracks come from the four resource
                                // arrays.
                                expanded = builder.setName(original.getName())
                                        .setDescription(original.getDescription())
                                        .setCurrentPosition(original.getCurrentPosition())
                                        .setRepeatMode(original.getRepeatMode())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }

                    // Cancellation is checked even when build() returned a playlist, so a
                    // cancelled expansion never broadcasts EXPANDED.
                    boolean didCancel = builder != null && builder.isCancelled();
                    if (didCancel) {
                        setStatus(PlaylistManagerStatus.CANCELLED_EXPANDING);
                        broadcastError(null, originalPlaylistId);
                    } else if (expanded != null) {
                        setStatus(PlaylistManagerStatus.EXPANDED);
                        // The expanded playlist is broadcast before the optional save, so
                        // receivers get it even if saving then ends in ERROR_SAVING.
                        broadcastExpanded(expanded);
                        if (saveAfterExpanding) {
                            savePlaylist(expanded, filename);
                        }
                    } else {
                        setStatus(PlaylistManagerStatus.ERROR_EXPANDING);
                        broadcastError(null, originalPlaylistId);
                    }
                } else {
                    // Reached when the intent carried no playlist; the error broadcast then has
                    // neither a filename nor a playlist id.
                    setStatus(PlaylistManagerStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE_PLAYLIST_TO_FILE.equals(action)) {
                // savePlaylist sets SAVING again itself, which also covers the save that follows
                // an expansion.
                setStatus(PlaylistManagerStatus.SAVING);
                final Playlist playlist = intent.getParcelableExtra(EXTRA_PLAYLIST);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is done in onStartCommand()
            }
        }
    }

    /**
     * On success it returns right after broadcasting SAVED. A null playlist, a null or empty
     * filename, or an IOException falls through to ERROR_SAVING and an error broadcast carrying
     * the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistManagerStatus.SAVING);
            serializer = new PlaylistSerializer(playlist);
            // The write goes through this local reference; state changes made through the field by
            // the main thread land on the same object.
            PlaylistSerializer playlistSerializer = serializer;
            try {
                if (playlistSerializer != null) {
                    playlistSerializer.state = TaskState.RUNNING;
                    DataOutputStream dataOutputStream = null;
                    try {
                        // openFileOutput with MODE_PRIVATE writes to the app's private files
                        // directory and replaces any file already there.
                        dataOutputStream = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
                        playlistSerializer.write(dataOutputStream);
                        playlistSerializer.state = TaskState.DONE;
                    } catch (IOException e) {
                        // The state is marked ERROR, then the exception is rethrown so the outer
                        // catch reports ERROR_SAVING after the finally block has closed the
                        // stream.
                        playlistSerializer.state = TaskState.ERROR;
                        throw e;
                    } finally {
                        if (dataOutputStream != null) {
                            // The nested finally makes close run even when flush throws; an
                            // IOException from flush also reaches the outer catch.
                            try {
                                dataOutputStream.flush();
                            } finally {
                                dataOutputStream.close();
                            }
                        }
                    }
                    setStatus(PlaylistManagerStatus.SAVED);
                    broadcastSaved(filename);
                }
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistManagerStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Returns a playlist only when the file was read without a cancel or ERROR state and is within
     * the age limit; in every other case it returns null and leaves the reason in status.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
        Playlist playlist = null;
        serializer = new PlaylistSerializer();
        if (serializer != null) {
            try {
                // Taken before the read, so the age is measured from the start of loading.
                final long now = System.currentTimeMillis();
                serializer.load(this, filename);
                // Failures can show up as an ERROR state rather than an exception. In that case,
                // as when cancelled, the playlist stays null; an ERROR also sets ERROR_LOADING.
                boolean canceled = serializer.isCancelled() || (serializer.state == TaskState.ERROR);
                if (!canceled) {
                    // For example, with the one-day default of 86,400,000 ms and a file saved
                    // 90,000,000 ms ago, the age exceeds the limit and the result is STALE with a
                    // null playlist. A timestamp later than now gives a negative age, which is
                    // also treated as stale.
                    final long age = now - serializer.timestamp;
                    if (maxAgeMilliseconds > 0 && (age < 0 || age > maxAgeMilliseconds)) {
                        setStatus(PlaylistManagerStatus.STALE);
                    } else {
                        playlist = new Playlist(serializer, this);
                        setStatus(PlaylistManagerStatus.FRESH);
                    }
                } else if (serializer.state == TaskState.ERROR) {
                    setStatus(PlaylistManagerStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                Log.w("PlaylistManager", "File not found, VAVAVOOM: " + filename);
                setStatus(PlaylistManagerStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistManagerStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    // "Broadcast"
    private void broadcastLoaded(Playlist playlist, String filename) {
        // Nothing is sent for a null playlist; the caller only passes a non-null one.
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(EXTRA_PLAYLIST, playlist);
            intent.putExtra(EXTRA_FILENAME, filename);
            sendBroadcast(intent);
        }
    }

    // "Broadcast"
    private void broadcastNotLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        sendBroadcast(intent);
    }

    // "Broadcast"
    private void broadcastExpanded(Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(EXTRA_PLAYLIST, playlist);
            // The id is sent separately so receivers can match the result to their playlist
            // without unparceling it.
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
            sendBroadcast(intent);
        }
    }

    // "Broadcast"
    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        sendBroadcast(intent);
    }

    // "Broadcast"
    private void broadcastError(String filename, String playlistId) {
        // Load and save errors pass a filename and expand errors pass a playlist id; a null value
        // leaves that extra out.
        Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);
    }

    private void setStatus(PlaylistManagerStatus status) {
        // The field serves this instance; the stored copy below serves readStatus from other
        // contexts.
        this.status = status;
        // Also kept in shared prefs so the status can be read outside this instance:
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString("STATUS", status.name());
                // commit() writes synchronously on the calling thread, so the stored status is in
                // place before the next step or broadcast.
                edit.commit();
            }
        }
    }

    static boolean isLoading(ContextWrapper context) {
        PlaylistManagerStatus status = readStatus(context);
        // EXPANDING also counts as loading here.
        return status == PlaylistManagerStatus.LOADING || status == PlaylistManagerStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistManagerStatus status = readStatus(context);
        return status == PlaylistManagerStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper context) {
        PlaylistManagerStatus status = readStatus(context);
        // True for SAVING and also for EXPANDING; SAVED returns false.
        return status == PlaylistManagerStatus.SAVING || status == PlaylistManagerStatus.EXPANDING;
    }

    /**
     * @return the last status stored in shared prefs, or UNKNOWN if none was stored
     */
    private static PlaylistManagerStatus readStatus(ContextWrapper ctx) {
        // Stays UNKNOWN when the preferences hold no STATUS key, for example before any request
        // has set a status.
        PlaylistManagerStatus status = PlaylistManagerStatus.UNKNOWN;
        SharedPreferences prefs = ctx.getSharedPreferences("com.mivorio.dev169314.app165653.Radio5618.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            status = PlaylistManagerStatus.valueOf(prefs.getString("STATUS", PlaylistManagerStatus.UNKNOWN.name()));
        }
        return status;
    }
}
