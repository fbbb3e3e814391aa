/*
 * An Android list activity that shows a radio playlist and drives playback through two bound
 * services, an audio service and an audio cache service. It turns user actions (buttons, list
 * taps, context and options menus) into service intents or direct service calls. The playlist
 * comes either from a playlist manager service, which loads, expands and saves it and answers by
 * broadcast, or from a fixed asset build in onCreate. Three nested receivers, registered in
 * onStart and unregistered in onStop, write service state back into the activity's package-private
 * fields and views. Track-info dialog state and refresh-spinner flags go through the saved
 * instance state so they survive recreation.
 */
package com.mivorio.dev169314.app165653;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

public class Radio5618 extends SherlockListActivity implements View.OnClickListener {
  /**
   * Ids given to showDialog; onCreateDialog and onPrepareDialog switch on them to build the error
   * dialog, the detailed track info dialog or the indeterminate progress dialog that runs the info
   * lookup.
   */
  private static final int DIALOG_ERROR = 0;

  static protected final int DIALOG_TRACK_INFO_DETAILED = 2;

  static protected final int DIALOG_GETTING_TRACK_INFO = 3;

  /**
   * -1 means "not resolved yet": onCreate asks ActionBarHelper for the theme color only while the
   * field still holds -1. The value then tints the action bar and title, and it is passed along
   * when the app name is fetched for fallback share text.
   */
  int themeColor = -1;

  // Streaming player requested by default.
  private PlaybackMode playerType = PlaybackMode.STREAM;

  /**
   * One toast reused by showToast, so repeated shuffle or repeat taps replace the visible text
   * instead of queueing a toast each. It is created lazily on the first message.
   */
  private Toast toast = null;

  /**
   * serviceBound and bindRequested together stop onStart and playTrack from binding twice.
   * bindRequested is raised just before each bindService call, and onStop clears both flags only
   * after unbinding, so the next onStart can bind again.
   */
  boolean serviceBound = false;

  private boolean bindRequested = false;

  /**
   * These flags gate both sides of the context menu: onCreateContextMenu adds a ringtone,
   * notification, alarm or share entry only when its flag is true, and onContextItemSelected acts
   * on that group only under the same flag.
   */
  private boolean ringtoneAllowed = false;

  private boolean notificationAllowed = false;

  private boolean alarmAllowed = false;

  private boolean shareAllowed = true;

  /**
   * Decides in onCreateOptionsMenu whether the share item is wired to a ShareActionProvider
   * carrying buildShareIntent's text or removed from the menu.
   */
  private boolean shareEnabled = false;

  boolean timeHidden = false;

  /**
   * Created on the thread that builds the activity, so runnables that onPrepareDialog posts
   * through it run later on that thread's queue, after dialog preparation has returned.
   */
  private final Handler handler = new Handler();

  /**
   * List scroll state. onSaveInstanceState saves it, onRestoreInstanceState reads it back, and
   * onResume applies it once and then clears it, so later resumes do not jump back to the old
   * position.
   */
  private Parcelable listState;

  // UI controls.
  private View trackInfoView;

  /**
   * Refresh menu item whose action view becomes a progress spinner during expansion. It is null
   * until the options menu is built, and onCreateOptionsMenu sets it back to null when the refresh
   * item is removed.
   */
  private MenuItem refreshItem;

  // Custom service connections.
  private ServiceConnection audioConnection = new AudioServiceConnection2(this);

  /**
   * Connection for the audio cache service. onStart binds it only while audioCacheBound is false,
   * and onStop unbinds it only while audioCacheBound is true.
   */
  private ServiceConnection cacheServiceConnection = new CacheServiceConnection(
      this);

  // UI stuff.
  RepeatingTimer blinkTimer = new RepeatingTimer(new BlinkRunnable(this));

  /**
   * Posted on the current-time view with a one-second delay by updateNowPlayingUi, and only while
   * the service reports that it is playing.
   */
  Runnable timeUpdater = new ProgressRunnable(this);

  /**
   * The playlist shown in the list. PlaylistManagerReceiver replaces the whole object when a load
   * or expansion arrives, and it may be null before then, which is why nearly every method checks
   * it first.
   */
  Playlist playlist;

  PlaylistLoadTask playlistLoadTask;

  private PlaylistManagerReceiver playlistManagerReceiver;

  /**
   * onStop cancels this task with interruption and drops the reference.
   */
  private LoadTask pendingLoadTask;

  /**
   * True when Playlist.isExpandable. In that case the list comes from the playlist manager, onStop
   * saves it back, and onRestart notifies AdManager. It is kept in the saved state so recreation
   * during a manager load keeps the original value.
   */
  private boolean playlistExpandable;

  private AudioServiceReceiver audioServiceReceiver;

  /**
   * Added to adapter positions to get playlist indexes in onListItemClick, onCreateContextMenu and
   * onContextItemSelected. While it is 0, positions and playlist indexes are the same.
   */
  private int listOffset;

  /**
   * Guards the cache-service unbind in onStop and the bind in onStart. The cache actions in the
   * context menu check audioCacheService itself, not this flag, to decide between a direct call
   * and an intent.
   */
  boolean audioCacheBound;

  /**
   * Null while unbound. isCached and the context-menu cache actions test it before calling it.
   */
  AudioCacheService audioCacheService;

  /**
   * Looked up lazily by setCurrentTime. stopTimeBlink does nothing until the view has been found,
   * so the blink can only be stopped once the time has been shown at least once.
   */
  TextView currentTimeView;

  SeekBar seekBar;

  private TextView trackTitleView;

  private SetRingtoneReceiver ringtoneReceiver;

  AudioService audioService;

  private ImageView backgroundImage;

  private ImageButton playButton;

  private ImageButton pauseButton;

  private ImageButton stopButton;

  /**
   * Last text passed to setTrackTitle. It is saved as StatusText so onCreate can restore the
   * title. The receivers compare it with the no-track string to decide whether to blank the title
   * when playback stops.
   */
  String statusText;

  /**
   * Track info fields, restored from the saved state in onCreate and shown by onPrepareDialog. A
   * null or empty field hides its heading, its divider line and its text view in the detailed
   * dialog.
   */
  String infoTitle;

  String infoAlbum;

  String infoArtist;

  String infoYear;

  String infoShoutcast;

  String infoDescription;

  /**
   * Vertical scroll of the info dialog's scroll view. onSaveInstanceState captures it only while
   * the dialog is showing, and onCreate reads it back, defaulting to 0.
   */
  int trackInfoScrollY;

  /**
   * Item whose info is being fetched. A saved non-null value makes onCreate treat the restore as a
   * pending request. onPrepareDialog reads it to choose the lookup task, and it is cleared when an
   * asset cannot be opened and in onDestroy.
   */
  AudioItem trackInfoItem;

  /**
   * The running info lookup. onDestroy cancels it with interruption and drops the reference.
   */
  Cancelable infoTask;

  /**
   * Whether the detailed info dialog is up. It is saved with the instance state, and
   * onPrepareDialog fills the dialog's fields only while it is true.
   */
  boolean showingTrackInfo;

  /**
   * Whether onCreateOptionsMenu keeps the refresh item. onCreate sets it whenever the playlist is
   * expandable.
   */
  private boolean needRefreshAction;

  /**
   * Records a spinner request made before refreshItem existed; onCreateOptionsMenu replays it once
   * the item is found. It is saved so a rotation during expansion keeps the spinner.
   */
  private boolean startProgressWhenReady;

  /**
   * Raised in onRetainNonConfigurationInstance and lowered in onPause.
   */
  private boolean configChanging;

  /**
   * Builds the share text for one item: the listening prefix, the title, then any non-empty album,
   * artist and year in parentheses, comma-separated, then the URI when the item allows sharing it.
   * Example: title "X", no album, artist "Y", year "1999" gives prefix + " X (Y, 1999)". Without a
   * title, the URI takes the title's place and shouldShareUri is not consulted. A null item, or
   * one with neither title nor URI, gives "", and callers then substitute the app name.
   */
  private String buildNowPlayingText(AudioItem item) {
    String nowPlaying = "";
    if (item != null) {
      String listening = getString(R.string.listening_to);
      String title = item.getTitle();
      if (title != null && title.length() > 0) {
        nowPlaying = listening + " " + title;

        String album = item.getAlbum();
        String artist = item.getArtist();
        String year = item.getYear();
        boolean hasAlbum = (album != null) && (album.length() > 0);
        boolean hasArtist = (artist != null) && (artist.length() > 0);
        boolean hasYear = (year != null) && (year.length() > 0);

        // Parentheses are added only when at least one of the three parts exists, so a title with
        // no details stays bare.
        if (hasAlbum || hasArtist || hasYear) {
          nowPlaying += " (";

          if (hasAlbum) {
            nowPlaying += album;
            if (hasArtist) {
              nowPlaying += ", " + artist;
            }
            if (hasYear) {
              nowPlaying += ", " + year;
            }
          } else if (hasArtist) {
            nowPlaying += artist;
            if (hasYear) {
              nowPlaying += ", " + year;
            }
          } else if (hasYear) {
            nowPlaying += year;
          }
          nowPlaying += ")";
        }
        if (item.shouldShareUri()) {
          if (nowPlaying.length() > 0) {
            nowPlaying += " ";
          }
          nowPlaying += item.getUri();
        }
      } else {
        String text = item.getUri();
        if (text != null && text.length() > 0) {
          nowPlaying = listening + " " + item.getUri();
        }
      }
    }
    return nowPlaying;
  }

  /**
   * Checks a chain of preconditions, then hands the work to SetRingtoneService. External storage
   * must be mounted, a playlist attached, the index valid, the item not a live stream, and for
   * ringtones the device must have a phone radio. Each failure shows its own toast. type must be
   * one of the three RingtoneManager types, because getSoundTypeName throws for any other value on
   * the error paths.
   */
  private void setAsSound(int listIndex, int type) {
    // Make sure external storage is available.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      // If we have a playlist, get the selected item.
      if (playlist != null) {
        AudioItem item = null;
        if (playlist.isValidIndex(listIndex)) {
          item = playlist.getItem(listIndex);
        }
        if (item != null) {
          if (item.getType().isLiveStream()) {
            // Can't set live streams.
            String errorMessage = getString(
                R.string.unable_to_set_live_stream,
                getSoundTypeName(type));
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
          } else {
            // Ringtones need a phone radio.
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager counts as having telephony; only an explicit
            // PHONE_TYPE_NONE blocks the request. Notification and alarm sounds never reach this
            // check.
            boolean telephonyNetworkAvailable = !(telephonyManager != null
                && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);

            if (!telephonyNetworkAvailable && type == RingtoneManager.TYPE_RINGTONE) {
              // Can't set ringtones on a wi-fi only device.
              Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                  Toast.LENGTH_LONG).show();
            } else {
              // The service gets the item, the playlist folder so it can locate the item's file,
              // and the sound type. Its results return as broadcasts to SetRingtoneReceiver.
              Intent intent = new Intent(this, SetRingtoneService.class);
              intent.putExtra("com.mivorio.dev169314.app165653.SetRingtoneService.AUDIO_ITEM", item);
              intent.putExtra("com.mivorio.dev169314.app165653.SetRingtoneService.AUDIO_FOLDER",
                  playlist.getFolder());
              intent.putExtra("com.mivorio.dev169314.app165653.SetRingtoneService.RINGTONE_TYPE", type);
              startService(intent);
            }
          }
        } else {
          // Can't get selected item.
          Toast.makeText(this, R.string.error_could_not_get_selected_item,
              Toast.LENGTH_LONG).show();
        }
      } else {
        // No playlist attached.
        Toast.makeText(this, R.string.error_no_attached_playlist,
            Toast.LENGTH_LONG).show();
      }
    } else {
      // External storage not ready.
      String errorMessage = getString(
          R.string.unable_to_set_no_external_storage, getSoundTypeName(type));
      Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Installs a PlaylistAdapter on the first call; later calls swap the playlist into the existing
   * adapter, so the cast relies on that adapter being the only one ever set. It then restores the
   * scroll position savePlaybackPosition stored in the activity's private preferences, using index
   * 0 and offset 0 when nothing is stored. A null list view makes it do nothing.
   */
  private void refreshList(ListView listView) {
    if (null != listView) {
      // Set the list adapter.
      ListAdapter listAdapter = getListAdapter();
      if (null == listAdapter) {
        setListAdapter(new PlaylistAdapter(this, playlist));
      } else {
        PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
        if (null != adapter) {
          adapter.setPlaylist(playlist);
        }
      }

      // These preferences are the activity-private ones, separate from the shared "AudioActivity"
      // file that holds the shuffle and repeat modes.
      SharedPreferences prefs = getPreferences(MODE_PRIVATE);
      if (null != prefs) {
        int index = prefs.getInt("listIndex", 0);
        int top = prefs.getInt("listTop", 0);
        getListView().setSelectionFromTop(index, top);
      }
    }
  }

  /**
   * Applies the order to the activity's playlist and to the service's playlist, which can be a
   * different object, then persists it under PLAYLIST_MODE in the shared AudioActivity
   * preferences. A null or empty message skips the toast, which the silent options-menu path
   * relies on.
   */
  private void setShuffleMode(PlayOrder order, String toastMessage) {
    // Update the Playlist object.
    if (null != playlist) {
      playlist.setPlayOrder(order);
    }

    // Update audio service if active.
    Playlist servicePlaylist = null;
    // With no bound service, only the local playlist and the preference change.
    if (null != audioService) {
      servicePlaylist = audioService.getPlaylist();
    }
    if (null != servicePlaylist) {
      servicePlaylist.setPlayOrder(order);
    }

    // Update the preferences.
    SharedPreferences preferences = getSharedPreferences(
        "com.mivorio.dev169314.app165653.AudioActivity",
        Context.MODE_PRIVATE);
    if (null != preferences) {
      SharedPreferences.Editor editor = preferences.edit();
      if (null != editor) {
        editor.putString("PLAYLIST_MODE", order.name());
        editor.commit();
      }
    }
    if (null != toastMessage && toastMessage.length() > 0) {
      showToast(toastMessage);
    }
  }

  /**
   * Unlike shuffle, the repeat mode goes to the service directly rather than through its playlist,
   * then to the local playlist and the REPEAT_MODE preference.
   */
  private void setRepeatMode(RepeatMode mode, String toastMessage) {
    if (null != audioService) {
      audioService.setRepeatMode(mode);
    }
    if (null != playlist) {
      playlist.setRepeatMode(mode);
    }
    SharedPreferences preferences = getSharedPreferences(
        "com.mivorio.dev169314.app165653.AudioActivity",
        Context.MODE_PRIVATE);
    if (null != preferences) {
      SharedPreferences.Editor editor = preferences.edit();
      if (null != editor) {
        editor.putString("REPEAT_MODE", mode.name());
        editor.commit();
      }
    }
    if (null != toastMessage && toastMessage.length() > 0) {
      showToast(toastMessage);
    }
  }

  /**
   * Ignores null or empty text. Otherwise it reuses the single toast by replacing its text and
   * showing it again.
   */
  private void showToast(String text) {
    if (null != text && text.length() > 0) {
      if (null == toast) {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
      }
      if (null != toast) {
        toast.setText(text);
        toast.show();
      }
    }
  }

  /**
   * Shows pause and hides play only when the caller says playback is active and the service holds
   * this activity's playlist. A service playing another playlist leaves play visible so a tap can
   * switch it to this one.
   */
  private void updatePlayPauseButtons(boolean playing) {
    boolean playingThisPlaylist = playing && isPlayingThisPlaylist();
    if (null == playButton) {
      playButton = (ImageButton) findViewById(R.id.play);
    }
    if (null != playButton) {
      if (playingThisPlaylist) {
        playButton.setVisibility(View.GONE);
      } else {
        playButton.setVisibility(View.VISIBLE);
      }
    }
    if (null == pauseButton) {
      pauseButton = (ImageButton) findViewById(R.id.pause);
    }
    if (null != pauseButton) {
      if (playingThisPlaylist) {
        pauseButton.setVisibility(View.VISIBLE);
      } else {
        pauseButton.setVisibility(View.GONE);
      }
    }
  }

  /**
   * True only when the cache service is bound, the URI is non-empty, and the cache's file path for
   * that URI exists on disk.
   */
  private boolean isCached(String uri) {
    return audioCacheService != null && uri != null && uri.length() > 0
        && new File(audioCacheService.getFilePath(uri)).exists();
  }

  /**
   * Marks the index as current, hands this playlist to the service, resets it, and starts playback
   * with the index in the intent. The item is taken from the adapter, so the index must be valid
   * there too. Nothing happens when the service is unbound or the adapter returns null.
   */
  private void playTrack(int index) {
    if (null != playlist) {
      playlist.setCurrentIndex(index);
    }
    AudioItem item = (AudioItem) getListAdapter().getItem(index);
    if (null != item && null != audioService) {
      audioService.setPlaylist(playlist);
      audioService.reset();
      audioService.setContinuePlayback(false);
      Intent intent = new Intent(audioService.getPlayAction(), null, this,
          audioService.getClass());
      intent.putExtra("com.mivorio.dev169314.app165653.extra.TRACK_INDEX", index);
      startService(intent);
      // Dropping the cached view makes updateNowPlayingUi look it up again and reset the title
      // from the service on its next call.
      trackTitleView = null;
      if (!serviceBound) {
        bindRequested = true;
        bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
      } else {
        updateNowPlayingUi();
      }
    }
  }

  /**
   * Moves the service's current track into a newly loaded playlist. If the service holds a
   * different object that is still the same playlist, the current index is taken from it. When
   * that index is -1 or points to another item than the one playing, the index is searched in the
   * new list, first by item and then by URI. The player state is copied, and the new list is then
   * always handed to the service with a reset. If the service holds another playlist entirely, it
   * returns without touching the service.
   */
  private void syncPlaylistWithService(Playlist serviceBasedPlaylist) {
    if (null != audioService && null != serviceBasedPlaylist) {
      // Get the loaded playlist.
      Playlist currentPlaylist = audioService.getPlaylist();
      if (null != currentPlaylist) {
        Playlist.logState();
        // When the service's list already matches this.playlist, the index work is skipped and
        // only the player state is copied.
        if (!currentPlaylist.matches(playlist)) {
          // Only the playlist the service already holds can be synced.
          if (!currentPlaylist.isSamePlaylist(serviceBasedPlaylist)) {
            return;
          }
          int currentIndex = currentPlaylist.getCurrentIndex();
          // If the service's current index doesn't point to the item being
          // played, look for the service-based item.
          if (currentIndex == -1
              || !AudioItem.isSame(currentPlaylist.getItem(currentIndex),
                  audioService.getCurrentItem())) {
            AudioItem currentAudioItem = audioService.getCurrentItem();
            // Find the item in the passed playlist that matches the
            // item being played.
            if (null != currentAudioItem) {
              currentIndex = serviceBasedPlaylist
                  .indexOf(currentAudioItem);
              // If searching by item finds nothing (-1), the same stream is searched again by its
              // URI.
              if (currentIndex == -1) {
                currentIndex = serviceBasedPlaylist
                    .indexOf(currentAudioItem.getUri());
              }
            } else {
              // The current playlist has no current track.
              currentIndex = -1;
            }
          }
          // If we have a valid item, set the current index.
          if (serviceBasedPlaylist.isValidIndex(currentIndex)) {
            serviceBasedPlaylist.setCurrentIndex(currentIndex);
          }
        }
        serviceBasedPlaylist.setPlayerState(audioService.getState());
      }
      // Pass the playlist to the service and force a reset.
      audioService.setPlaylist(serviceBasedPlaylist);
      audioService.reset();
    }
  }

  /**
   * Looks the view up once and caches it. Later broadcasts and timers then write the text without
   * another search.
   */
  void setCurrentTime(String timeText) {
    if (currentTimeView == null) {
      currentTimeView = (TextView) findViewById(R.id.time_current);
    }
    if (currentTimeView != null) {
      currentTimeView.setText(timeText);
    }
  }

  /**
   * Maps a RingtoneManager type to its display name for the error toasts in setAsSound. Any other
   * value throws IllegalArgumentException.
   */
  private String getSoundTypeName(int type) {
    String name;
    switch (type) {
      case RingtoneManager.TYPE_RINGTONE:
        name = getString(R.string.ringtone);
        break;
      case RingtoneManager.TYPE_NOTIFICATION:
        name = getString(R.string.notification_sound);
        break;
      case RingtoneManager.TYPE_ALARM:
        name = getString(R.string.alarm_sound);
        break;
      default:
        throw new IllegalArgumentException("Invalid type: " + type);
    }
    return name;
  }

  /**
   * statusText is updated even when the view cannot be found, so the text still reaches the saved
   * instance state.
   */
  private void setTrackTitle(String title) {
    statusText = title;
    if (trackTitleView == null) {
      trackTitleView = (TextView) findViewById(R.id.track_title);
    }
    if (trackTitleView != null) {
      trackTitleView.setText(title);
    }
  }

  /**
   * Asks the playlist manager to expand a freshly built asset playlist, passing the track resource
   * arrays, and to save the result to the JSON file afterwards. The answer arrives as
   * PLAYLIST_EXPANDED or ERROR in PlaylistManagerReceiver, which hides the spinner started here.
   * It is also the fallback when a load reports PLAYLIST_NOT_LOADED.
   */
  final void expandPlaylist() {
    Intent intent = new Intent(
        "com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.action.EXPAND", null, this,
        Radio5618_PlaylistManager.class);
    // This local variable shadows the field. The shown list stays unchanged until the expanded
    // playlist comes back by broadcast.
    Playlist playlist = new PlaylistBuilder2(this)
        .setAssetPath("Radio5618/radio_playlist_165653_169314_5618")
        .setBuildMode(PlaylistBuildMode.AUTOMATIC)
        .setPlayOrder(getPlaylistMode())
        .setRepeatMode(RepeatMode.OFF)
        .setOwnerClass(getClass().getName())
        .build();
    if (null != playlist) {
      intent.putExtra("com.mivorio.dev169314.app165653.PlaylistManager.extra.PLAYLIST", playlist);
      intent.putExtra("com.mivorio.dev169314.app165653.PlaylistManager.extra.FILES_RES_ID",
          R.array.Radio5618_track_files);
      intent.putExtra("com.mivorio.dev169314.app165653.PlaylistManager.extra.TITLES_RES_ID",
          R.array.Radio5618_track_titles);
      intent.putExtra("com.mivorio.dev169314.app165653.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
          R.array.Radio5618_track_descriptions);
      intent.putExtra("com.mivorio.dev169314.app165653.PlaylistManager.extra.TRACK_TYPES_RES_ID",
          R.array.Radio5618_track_types);
      intent.putExtra("com.mivorio.dev169314.app165653.PlaylistManager.extra.FILENAME",
          "Radio5618_playlist.json");
      intent.putExtra("com.mivorio.dev169314.app165653.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
          true);
      startService(intent);
      showRefreshProgress();
    } else {
      Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG)
          .show();
      refreshList(getListView());
    }
  }

  /**
   * Returns the activity playlist's order if there is a playlist, otherwise the bound service's
   * order, otherwise SEQUENTIAL.
   */
  final PlayOrder getPlaylistMode() {
    PlayOrder order = null;
    if (null == order) {
      if (null != playlist) {
        order = playlist.getPlayOrder();
      } else if (audioService != null) {
        order = audioService.getPlayOrder();
      } else {
        order = PlayOrder.SEQUENTIAL;
      }
    }
    return order;
  }

  /**
   * Stores the first visible row and its pixel offset for refreshList; the offset is 0 when no row
   * is laid out. It also stores the playlist's player state name and current index. It runs on
   * every pause and before a refresh.
   */
  private void savePlaybackPosition() {
    int index = getListView().getFirstVisiblePosition();
    View view = getListView().getChildAt(0);
    int top = (view == null) ? 0 : view.getTop();
    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
    if (null != prefs) {
      SharedPreferences.Editor editor = prefs.edit();
      if (null != editor) {
        editor.putInt("listIndex", index);
        editor.putInt("listTop", top);
        if (playlist != null) {
          editor.putString("playerState", playlist.getPlayerState().name());
          editor.putInt("currentTrack", playlist.getCurrentIndex());
        }
        editor.commit();
      }
    }
  }

  /**
   * True when both the playlist and the service exist and the service's playlist isSamePlaylist
   * with this one, whether or not anything is playing. Callers combine it with the service's
   * playing state themselves.
   */
  final boolean isPlayingThisPlaylist() {
    boolean isPlaying = false;
    isPlaying = (null != playlist && null != audioService);
    if (isPlaying) {
      isPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
    }
    return isPlaying;
  }

  /**
   * When the service has a track loaded, uses its now-playing text, skipping the no-track
   * placeholder, and appends the current item's URI when sharing it is allowed. This applies to
   * whichever playlist the service holds. Without a loaded track, it formats the current item of
   * the activity's playlist. If both give nothing, the app name is used, so the text is never
   * empty.
   */
  private Intent buildShareIntent() {
    String nowPlaying = "";
    if (null != audioService && audioService.isTrackLoaded()) {
      String trackTitle = audioService.getNowPlayingText();
      if (null != trackTitle && trackTitle.length() > 0
          && !trackTitle.equals(getString(R.string.no_track))) {
        nowPlaying = getString(R.string.listening_to) + " " + trackTitle;
      }
      AudioItem currentItem = audioService.getCurrentItem();
      if (null != currentItem && currentItem.shouldShareUri()) {
        if (nowPlaying.length() > 0) {
          nowPlaying += " ";
        }
        nowPlaying += currentItem.getUri();
      }
    } else if (null != playlist) {
      int index = playlist.getCurrentIndex();
      if (index != -1) {
        nowPlaying = buildNowPlayingText(playlist.getCurrentItem());
      }
    }
    // Example: no service and playlist current index -1 leads here, giving the listening prefix
    // plus the app name.
    if (nowPlaying.length() == 0) {
      // We need something, so get the app name.
      String appName = ActionBarHelper.getAppName(this,
          themeColor);
      nowPlaying = getString(R.string.listening_to) + " " + appName;
    }

    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
    return shareIntent;
  }

  /**
   * Cancels the pending blink tick, marks the timer stopped so startTimeBlink can restart it, and
   * forces the time visible so a blink that hid it does not leave it hidden.
   */
  private void stopTimeBlink() {
    if (null != blinkTimer && null != currentTimeView) {
      RepeatingTimer timer = blinkTimer;
      timer.handler.removeCallbacks(timer.tickRunnable);
      timer.running = false;
      currentTimeView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * If the menu item exists, its action view becomes the indeterminate progress layout. If not,
   * the request is remembered in startProgressWhenReady for onCreateOptionsMenu to apply.
   */
  private void showRefreshProgress() {
    if (null != refreshItem) {
      refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
      startProgressWhenReady = false;
    } else {
      startProgressWhenReady = true;
    }
  }

  /**
   * Clears the spinner and any pending request. Calling it twice is harmless.
   */
  final void hideRefreshProgress() {
    if (null != refreshItem) {
      refreshItem.setActionView(null);
    }
    startProgressWhenReady = false;
  }

  /**
   * Sets the seek bar to 0 and the time to 0:00, looking up the seek bar first if onStop cleared
   * it.
   */
  private void resetProgress() {
    if (seekBar == null) {
      seekBar = (SeekBar) findViewById(R.id.seekbar);
    }
    if (seekBar != null) {
      seekBar.setProgress(0);
    }
    setCurrentTime("0:00");
  }

  /**
   * Acts only when the service holds this playlist. The title is fetched only while trackTitleView
   * is null, that is after playTrack or onStop cleared it, so titles set by broadcasts are not
   * overwritten on every call. It then shows the position, schedules timeUpdater one second ahead
   * while playing, and updates the buttons.
   */
  final void updateNowPlayingUi() {
    if (audioService != null && isPlayingThisPlaylist()) {
      if (audioService.isTrackLoaded()) {
        if (trackTitleView == null) {
          setTrackTitle(audioService.getNowPlayingText());
        }
        // A position of -1 means unknown and is shown as 0:00.
        int position = audioService.getCurrentPosition();
        if (position != -1) {
          setCurrentTime(TimeFormatter.format(position));
        } else {
          setCurrentTime("0:00");
        }
        if (audioService.isPlaying()) {
          if (null != currentTimeView) {
            currentTimeView.postDelayed(timeUpdater, 1000L);
          }
        }
      } else {
        setCurrentTime("0:00");
      }
      updatePlayPauseButtons(audioService.isPlaying());
    }
  }

  /**
   * Sends the current playlist to the manager to be written to the JSON file. The manager answers
   * with PLAYLIST_SAVED, which the receiver ignores.
   */
  final void savePlaylist() {
    Intent intent = new Intent(
        "com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.action.SAVE", null, this,
        Radio5618_PlaylistManager.class);
    intent.putExtra("com.mivorio.dev169314.app165653.PlaylistManager.extra.FILENAME",
        "Radio5618_playlist.json");
    intent.putExtra("com.mivorio.dev169314.app165653.PlaylistManager.extra.PLAYLIST", playlist);
    startService(intent);
  }

  // Blinks the elapsed time while paused.
  void startTimeBlink() {
    // The running flag stops repeated Paused broadcasts from stacking several tick chains.
    // stopTimeBlink resets the flag and removes the pending tick.
    if (null != blinkTimer) {
      RepeatingTimer timer = blinkTimer;
      if (!timer.running) {
        timer.handler.postDelayed(timer.tickRunnable, timer.intervalMs);
        timer.running = true;
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    AdManager.onBackPressed(this);
    super.onBackPressed();
  }

  /**
   * Routes the control buttons. Play, pause and stop reach the service by intent and do nothing
   * while it is unbound. The shuffle box toggles the order and the repeat box cycles the repeat
   * mode, each with a toast.
   */
  @Override
  public void onClick(View v) {
    if (null != v) {
      int id = v.getId();
      if (id == R.id.play) {
        if (audioService != null) {
          // Play always hands this activity's playlist to the service first, moving the service
          // off any other playlist. A null playlist starts at index 0.
          audioService.setPlaylist(playlist);
          audioService.reset();
          Intent intent = new Intent(audioService.getPlayAction(), null, this,
              audioService.getClass());
          intent.putExtra("com.mivorio.dev169314.app165653.extra.TRACK_INDEX",
              playlist != null ? playlist.getCurrentIndex() : 0);
          intent.putExtra("com.mivorio.dev169314.app165653.extra.PLAYER_TYPE", 3);
          startService(intent);
        }
      } else if (id == R.id.pause) {
        if (audioService != null) {
          Intent intent = new Intent(audioService.getPauseAction(), null, this,
              audioService.getClass());
          startService(intent);
        }
      } else if (id == R.id.stop) {
        if (audioService != null) {
          Intent intent = new Intent(audioService.getStopAction(), null, this,
              audioService.getClass());
          startService(intent);
        }
      } else if (id == R.id.prev) {
        // Prev and next go to the service only when it holds this playlist. Otherwise they move
        // the local current index and redraw the list so the highlighted row changes.
        if (isPlayingThisPlaylist()) {
          Intent intent = new Intent(audioService.getRewindAction(), null, this,
              audioService.getClass());
          startService(intent);
        } else if (null != playlist) {
          playlist.moveToPrevious();
          BaseAdapter adapter = (BaseAdapter) getListAdapter();
          if (null != adapter) {
            adapter.notifyDataSetChanged();
          }
        } else {
          Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
              .show();
        }
      } else if (id == R.id.next) {
        if (isPlayingThisPlaylist()) {
          Intent intent = new Intent(audioService.getSkipAction(), null,
              this, audioService.getClass());
          startService(intent);
        } else if (null != playlist) {
          playlist.moveToNext(AdvanceReason.MANUAL);
          BaseAdapter adapter = (BaseAdapter) getListAdapter();
          if (null != adapter) {
            adapter.notifyDataSetChanged();
          }
        } else {
          Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
              .show();
        }
      } else if (id == R.id.indicator_shuffle_box) {
        // Any order other than SEQUENTIAL counts as shuffled, so the tap sets SEQUENTIAL.
        if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
          setShuffleMode(PlayOrder.SHUFFLE, "Shuffle is on.");
        } else {
          setShuffleMode(PlayOrder.SEQUENTIAL, "Shuffle is off.");
        }
      } else if (id == R.id.indicator_repeat_box) {
        // Repeat cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF. Without a playlist
        // it counts as OFF, so the first tap picks ONE_TRACK.
        RepeatMode repeatMode = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
        switch (repeatMode) {
          case OFF:
            setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
            break;
          case ONE_TRACK:
            setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
            break;
          case ALL_TRACKS:
            setRepeatMode(RepeatMode.OFF, "Repeat is off.");
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * The menu item id carries the adapter position, and adding listOffset turns it into a playlist
   * index; the group id selects the action. Known groups return true even when their guard blocks
   * the action. Unknown groups, and an item id of -1, are passed to the superclass.
   */
  @Override
  public boolean onContextItemSelected(android.view.MenuItem menuItem) {
    boolean handled;
    int listIndex = menuItem.getItemId();
    if (listIndex != -1) {
      listIndex += listOffset;
      int groupId = menuItem.getGroupId();
      switch (groupId) {
        case 1:
          if (ringtoneAllowed) {
            setAsSound(listIndex, RingtoneManager.TYPE_RINGTONE);
          }
          break;
        case 2:
          if (notificationAllowed) {
            setAsSound(listIndex, RingtoneManager.TYPE_NOTIFICATION);
          }
          break;
        case 3:
          if (alarmAllowed) {
            setAsSound(listIndex, RingtoneManager.TYPE_ALARM);
          }
          break;
        case 4:
          // Share builds text for the long-pressed item, not the playing one, with the same
          // app-name fallback as buildShareIntent. It starts no activity when a toast reported a
          // problem.
          Intent shareIntent = null;
          if (shareAllowed) {
            if (null != playlist) {
              AudioItem item = playlist.getItem(listIndex);
              if (null != item) {
                String nowPlaying = buildNowPlayingText(item);
                if (nowPlaying.length() == 0) {
                  // We need something, so get the app name.
                  String appName = ActionBarHelper.getAppName(this,
                      themeColor);
                  nowPlaying = getString(R.string.listening_to) + " "
                      + appName;
                }

                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
              } else {
                Toast.makeText(this,
                    R.string.error_could_not_get_selected_item,
                    Toast.LENGTH_LONG).show();
              }
            } else {
              Toast.makeText(this,
                  R.string.error_no_attached_playlist,
                  Toast.LENGTH_LONG).show();
            }
          }
          if (null != shareIntent) {
            startActivity(shareIntent);
          }
          break;
        case 6:
          if (null != playlist) {
            AudioItem item = playlist.getItem(listIndex);
            if (null != item) {
              item.getType().isLiveStream();
              // Storing the item before showDialog lets onPrepareDialog pick it up and start the
              // lookup. It is also saved as GettingTrackInfo, so the lookup can resume after
              // recreation.
              trackInfoItem = item;
              showDialog(DIALOG_GETTING_TRACK_INFO);
            }
          }
          break;
        case 11:
          if (null != playlist) {
            AudioItem item = playlist.getItem(listIndex);
            // Downloads apply only to cacheable items that are not live streams. With the cache
            // service bound the download starts directly. Otherwise an intent starts the cache
            // service with the URI and the autoplay flag.
            if (null != item && item.isCacheable()
                && !item.getType().isLiveStream()) {
              if (audioCacheService != null) {
                audioCacheService.startDownload(item.getUri(), false, true);
              }
              // If the service is not bound, pass along an intent to
              // download.
              else {
                Intent intent = new Intent(
                    "com.mivorio.dev169314.app165653.AudioCache.action.DOWNLOAD", null,
                    this, AudioCacheService.class);
                intent.putExtra("com.mivorio.dev169314.app165653.extra.FROM_URI",
                    item.getUri());
                intent.putExtra("com.mivorio.dev169314.app165653.extra.AUTOPLAY",
                    true);
                startService(intent);
              }
            }
          }
          break;
        // Same as the previous group, but the service is asked not to autoplay.
        case 12:
          if (null != playlist) {
            AudioItem item = playlist.getItem(listIndex);
            if (null != item && item.isCacheable()
                && !item.getType().isLiveStream()) {
              if (audioCacheService != null) {
                audioCacheService.startDownload(item.getUri(), false, false);
              } else {
                Intent intent = new Intent(
                    "com.mivorio.dev169314.app165653.AudioCache.action.DOWNLOAD", null,
                    this, AudioCacheService.class);
                intent.putExtra("com.mivorio.dev169314.app165653.extra.FROM_URI",
                    item.getUri());
                intent.putExtra("com.mivorio.dev169314.app165653.extra.AUTOPLAY",
                    false);
                startService(intent);
              }
            }
          }
          break;
        case 13:
          // Cancelling needs a bound cache service; without one this group does nothing but is
          // still reported as handled.
          if (null != playlist && null != audioCacheService) {
            AudioItem item = playlist.getItem(listIndex);
            if (null != item) {
              audioCacheService.cancelDownload(item.getUri());
            }
          }
          break;
        case 14:
          // Groups 14 and 15 both play the selected index through playTrack.
          playTrack(listIndex);
          break;
        case 15:
          playTrack(listIndex);
          break;
        case 16:
          // Pause the selected item if it is the current one.
          if (null != audioService && null != playlist
              && playlist.isSamePlaylist(audioService.getPlaylist())
              && playlist.isCurrent(listIndex)) {
            audioService.reset();
            audioService.setContinuePlayback(false);
            Intent intent = new Intent(audioService.getPauseAction(),
                null, this, audioService.getClass());
            startService(intent);
          }
          break;
        case 17:
          // Stop the selected item if it is the current one.
          if (null != audioService && null != playlist
              && playlist.isSamePlaylist(audioService.getPlaylist())
              && playlist.isCurrent(listIndex)) {
            audioService.reset();
            audioService.setContinuePlayback(false);
            Intent intent = new Intent(audioService.getStopAction(),
                null, this, audioService.getClass());
            startService(intent);
          }
          break;
        // Resets the stored progress of an item to 0. For the item currently playing in the
        // service, the track is also released first. For other items only the cache progress is
        // cleared, and only if the cache service is bound. The list is redrawn only when one of
        // these paths ran.
        case 18: {
          boolean clearList = false;
          if (null != audioService && null != playlist) {
            if (playlist.isSamePlaylist(audioService.getPlaylist())
                && playlist.isCurrent(listIndex)) {
              audioService.reset();
              audioService.setContinuePlayback(false);
              audioService.releaseCurrentTrack();
              if (null != audioCacheService) {
                audioCacheService.setProgress(
                    playlist.getItemUri(listIndex), 0);
              }
              clearList = true;
            } else if (null != audioCacheService) {
              // A non-active item.
              audioCacheService.setProgress(
                  playlist.getItemUri(listIndex), 0);
              clearList = true;
            }
            // If we should refresh the list, do it now.
            if (clearList) {
              BaseAdapter adapter = (BaseAdapter) getListAdapter();
              if (null != adapter) {
                adapter.notifyDataSetChanged();
              }
            }
          }
          break;
        }
        case 19:
          if (null != playlist) {
            AudioItem item = playlist.getItem(listIndex);
            if (null != item) {
              // With the cache service unbound, the delete goes out as an intent that starts the
              // service.
              if (audioCacheService != null) {
                audioCacheService.deleteCachedFile(item.getUri());
              } else {
                Intent intent = new Intent(
                    "com.mivorio.dev169314.app165653.AudioCache.action.DELETE", null,
                    this, AudioCacheService.class);
                intent.putExtra("com.mivorio.dev169314.app165653.extra.FROM_URI",
                    item.getUri());
                startService(intent);
              }
            }
          }
          break;
        default:
          // Unknown group/menuitem
          return super.onContextItemSelected(menuItem);
      }
      handled = true;
    } else {
      handled = super.onContextItemSelected(menuItem);
    }

    return handled;
  }

  /**
   * Inflates the layout and controls, themes the action bar, and restores the track-info and
   * refresh flags before choosing how to get a playlist. If the manager is idle, an expandable
   * setup sends a LOAD request that is answered by broadcast; otherwise a fixed asset playlist is
   * built and shown at once. If the manager is busy, the activity waits for its broadcast and
   * shows the spinner while it is expanding.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.audio_list);

    // Inflate the controls.
    ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
    if (null != controlsStub) {
      controlsStub.setLayoutResource(R.layout.radio_controls);
      controlsStub.setInflatedId(View.NO_ID);
      // A ViewStub can be inflated only once. NO_ID keeps the inflated layout's own root id
      // instead of replacing it.
      View inflated = controlsStub.inflate();
      if (inflated == null) {
        controlsStub.setVisibility(View.GONE);
      }
    }

    // Looks up the buttons after the stub has been inflated, so they can be found, and routes
    // their clicks to onClick.
    if (null == playButton) {
      playButton = (ImageButton) findViewById(R.id.play);
    }
    if (null != playButton) {
      playButton.setOnClickListener(this);
    }
    if (null == pauseButton) {
      pauseButton = (ImageButton) findViewById(R.id.pause);
    }
    if (null != pauseButton) {
      pauseButton.setOnClickListener(this);
    }
    if (null == stopButton) {
      stopButton = (ImageButton) findViewById(R.id.stop);
    }
    if (null != stopButton) {
      stopButton.setOnClickListener(this);
    }

    // Resolved once per instance, because the field starts at -1 on each creation.
    if (themeColor == -1) {
      themeColor = ActionBarHelper.getThemeColor(this);
    }

    ActionBar actionbar = getSupportActionBar();
    if (null != actionbar) {
      ActionBarHelper.setHomeButtonEnabled(actionbar, false);
      ActionBarHelper.applyThemeColor(actionbar, themeColor);
    }
    ListView listView = getListView();
    // A long-press on a row opens the menu built by onCreateContextMenu.
    registerForContextMenu(listView);

    // Set the background.
    backgroundImage = (ImageView) findViewById(R.id.background_image);
    if (null != backgroundImage) {
      backgroundImage
          .setImageResource(R.drawable.radio5618_background_image);
    }
    View background_frosting = findViewById(R.id.background_frosting);
    if (null != background_frosting) {
      background_frosting.setBackgroundColor(0x7f333333);
    }

    boolean requestTrackInfo = false;
    if (null != savedInstanceState) {
      showingTrackInfo = savedInstanceState
          .getBoolean("ShowingTrackInfo");
      trackInfoItem = savedInstanceState
          .getParcelable("GettingTrackInfo");
      // A restore counts as a track-info request both when the dialog was open and when a lookup
      // was still pending.
      requestTrackInfo = showingTrackInfo || (null != trackInfoItem);
      infoTitle = savedInstanceState.getString("TrackInfoTitle");
      infoAlbum = savedInstanceState.getString("TrackInfoAlbum");
      infoArtist = savedInstanceState.getString("TrackInfoArtist");
      infoYear = savedInstanceState.getString("TrackInfoYear");
      infoShoutcast = savedInstanceState
          .getString("TrackInfoShoutcast");
      infoDescription = savedInstanceState
          .getString("TrackInfoDescription");
      trackInfoScrollY = savedInstanceState.getInt(
          "TrackInfoScrollY", 0);
      statusText = savedInstanceState.getString("StatusText");
      if (null != statusText) {
        setTrackTitle(statusText);
      }

      startProgressWhenReady = savedInstanceState
          .getBoolean("StartProgressWhenActionReady");
      needRefreshAction = savedInstanceState
          .getBoolean("NeedRefreshAction");
      playlistExpandable = savedInstanceState
          .getBoolean("PlaylistIsExpandable");
    }

    // If the playlist manager isn't already loading a playlist, set one
    // up here.
    if (!Radio5618_PlaylistManager.isLoading(this)) {
      // Is the app able to expand playlists?
      playlistExpandable = Playlist.isExpandable(this);
      if (playlistExpandable) {
        needRefreshAction = true;
        // A saved playlist up to one day old is good enough, unless track
        // info is being restored.
        long maxAge = DateUtils.DAY_IN_MILLIS;
        if (showingTrackInfo || requestTrackInfo) {
          maxAge = 0;
        }
        // The manager answers with PLAYLIST_LOADED, or with PLAYLIST_NOT_LOADED, which makes the
        // receiver fall back to expandPlaylist.
        Intent intent = new Intent(
            "com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.action.LOAD", null, this,
            Radio5618_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev169314.app165653.PlaylistManager.extra.FILENAME",
            "Radio5618_playlist.json");
        intent.putExtra("com.mivorio.dev169314.app165653.PlaylistManager.extra.MAX_AGE_MILLISECS",
            maxAge);
        startService(intent);
      } else {
        // Create a fixed playlist.
        playlist = new PlaylistBuilder2(this)
            .setAssetPath("Radio5618/radio_playlist_165653_169314_5618")
            .setContext(this)
            .setBuildMode(PlaylistBuildMode.AUTOMATIC)
            .setPlayOrder(getPlaylistMode())
            .setRepeatMode(RepeatMode.OFF)
            .setOwnerClass(getClass().getName())
            .build();
        // Update the list adapter.
        refreshList(listView);
      }
    } else {
      // The manager is busy getting a list.
      if (null == savedInstanceState) {
        // If this is the first call, set flags. If this is a
        // configuration change we'll keep the original flags.
        needRefreshAction = Playlist.isExpandable(this);
        // Both flags come from the same check, so the refresh item appears exactly when the
        // playlist can be expanded.
        playlistExpandable = needRefreshAction;
      }
      if (Radio5618_PlaylistManager.isExpanding(this)) {
        showRefreshProgress();
      }
    }

    // Make sure media buttons control the music stream.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    // Ad and analytics hooks run last, after the playlist request has been started.
    AdManager.onCreate();
    AnalyticsTracker.start(this);
  }

  /**
   * Adds entries keyed by group: 6 for track info, 1 for ringtone, 2 for notification, 3 for
   * alarm, 4 for share. Each uses the adapter position as its item id, to which
   * onContextItemSelected adds listOffset. Nothing is added without a playlist or for an invalid
   * index. A null item gets the generic header and no info entry.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    // The cast holds because only the list view is registered for context menus, in onCreate.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    int index = info.position + listOffset;
    if (null != playlist && playlist.isValidIndex(index)) {
      AudioItem item = playlist.getItem(index);
      if (null != item) {
        menu.setHeaderTitle(item.getTitle());
        menu.add(6, info.position, 0,
            R.string.audio_context_menu_track_info);
      } else {
        menu.setHeaderTitle(R.string.audio_context_menu_title);
      }
      if (ringtoneAllowed) {
        menu.add(1, info.position, 0,
            R.string.audio_context_menu_ringtone);
      }
      if (notificationAllowed) {
        menu.add(2, info.position, 0,
            R.string.audio_context_menu_notification_sound);
      }
      if (alarmAllowed) {
        menu.add(3, info.position, 0,
            R.string.audio_context_menu_alarm_sound);
      }
      if (shareAllowed) {
        menu.add(4, info.position, 0,
            R.string.audio_context_menu_share);
      }
    }
  }

  /**
   * The activity builds each dialog once per id and caches it. Contents are filled later in
   * onPrepareDialog, which is why the detailed layout is kept in trackInfoView.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    LayoutInflater inflater;
    switch (id) {
      case DIALOG_ERROR:
        dialog = DialogFactory.createErrorDialog(this);
        break;
      case DIALOG_TRACK_INFO_DETAILED:
        inflater = LayoutInflater.from(this);
        // The view is inflated with no parent because the AlertDialog becomes its container.
        trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
        dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.track_info_dialog_title)
            .setView(trackInfoView)
            .setPositiveButton(R.string.ok,
                new ClickFlagListener(this))
            .setOnCancelListener(new CancelFlagListener(this))
            .create();
        break;
      case DIALOG_GETTING_TRACK_INFO:
        ProgressDialog progress = new ProgressDialog(this);
        dialog = progress;
        progress.setMessage(getString(R.string.getting_track_info));
        progress.setIndeterminate(true);
        progress.setOnCancelListener(new CancelTaskListener(this));
        break;
      default:
        dialog = super.onCreateDialog(id);
    }
    return dialog;
  }

  /**
   * Inflates the radio menu and then the default menu. Share is either wired to an action provider
   * or removed. The refresh item is kept only when needRefreshAction, and a spinner requested
   * earlier is applied now. Otherwise refreshItem is nulled and the item removed.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater mi = getSupportMenuInflater();
    mi.inflate(R.menu.radio_list_options_menu, menu);
    if (shareEnabled) {
      MenuItem shareItem = menu.findItem(R.id.share);
      if (shareItem != null) {
        ShareActionProvider actionProvider = (ShareActionProvider) shareItem
            .getActionProvider();
        actionProvider.setShareHistoryFileName("share_history.xml");
        // The share text is captured when the menu is created and changes only when the menu is
        // built again.
        actionProvider.setShareIntent(buildShareIntent());
      }
    } else {
      menu.removeItem(R.id.share);
    }

    mi.inflate(R.menu.default_options_menu, menu);

    // The refresh item must be found before showRefreshProgress runs, or the replayed request
    // would just set the flag again.
    if (needRefreshAction) {
      // Keep the refresh item for the progress indicator.
      refreshItem = menu.findItem(R.id.refresh);
      if (startProgressWhenReady) {
        showRefreshProgress();
      }
    } else {
      refreshItem = null;
      menu.removeItem(R.id.refresh);
    }

    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Cancels any running info lookup, drops the service and item references, and clears the
   * background image's drawables.
   */
  @Override
  protected void onDestroy() {
    AdManager.onDestroy();
    super.onDestroy();
    if (null != infoTask) {
      infoTask.cancel(true);
      infoTask = null;
    }
    trackInfoItem = null;
    audioService = null;

    if (null != backgroundImage) {
      backgroundImage.setImageDrawable(null);
      backgroundImage.setBackgroundDrawable(null);
      backgroundImage = null;
    }
  }

  /**
   * A tap plays the row at position + listOffset. Negative indexes are ignored and cannot occur
   * while the offset is 0.
   */
  @Override
  protected void onListItemClick(ListView listView, View view, int position, long id) {
    int index = position + listOffset;
    if (index >= 0) {
      playTrack(index);
    }
    super.onListItemClick(listView, view, position, id);
  }

  /**
   * Handles stop, refresh, share, the shuffle and repeat entries, and go-to-current. Any entry
   * that leaves result false is offered to ActionBarHelper and then the superclass.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;
    switch (item.getItemId()) {
      case R.id.stop:
        if (null != audioService) {
          Intent intent = new Intent(audioService.getStopAction(), null,
              this, audioService.getClass());
          startService(intent);
        }
        result = true;
        break;
      case R.id.refresh:
        // The scroll position is saved first so refreshList can restore it when the expanded list
        // arrives.
        savePlaybackPosition();
        expandPlaylist();
        result = true;
        break;
      case R.id.share:
        startActivity(buildShareIntent());
        result = true;
        break;
      // The shuffle entries change the mode silently but leave result false, so the item is also
      // passed on to ActionBarHelper and the superclass.
      case R.id.shuffle_mode_on:
      case R.id.shuffle_mode_off:
        if (item.getItemId() == R.id.shuffle_mode_on) {
          setShuffleMode(PlayOrder.SHUFFLE, null);
        } else {
          setShuffleMode(PlayOrder.SEQUENTIAL, null);
        }
        break;
      case R.id.repeat_mode_off:
      case R.id.repeat_mode_single:
      case R.id.repeat_mode_all:
        // Without a playlist the repeat entries change nothing and fall through to the helpers.
        if (null != playlist) {
          if (item.getItemId() == R.id.repeat_mode_off) {
            setRepeatMode(RepeatMode.OFF, null);
          } else if (item.getItemId() == R.id.repeat_mode_single) {
            setRepeatMode(RepeatMode.ONE_TRACK, null);
          } else {
            setRepeatMode(RepeatMode.ALL_TRACKS, null);
          }
          result = true;
        }
        break;
      case R.id.goto_current_track:
        Toast.makeText(this, R.string.no_current_track_available,
            Toast.LENGTH_LONG).show();
        result = true;
        break;
    }
    if (!result) {
      // The result is true when ActionBarHelper or the superclass consumed the item, and false
      // otherwise.
      if (!(ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item))) {
        result = false;
      } else {
        result = true;
      }
    }
    return result;
  }

  /**
   * Saving on every pause means the next refreshList restores the scroll position the user left.
   */
  @Override
  protected void onPause() {
    AdManager.beforePause();
    AdManager.onPause();
    super.onPause();
    savePlaybackPosition();
    configChanging = false;
  }

  /**
   * For the detailed dialog, fills each field and hides the heading, line and text of any empty
   * one; an empty title shows a placeholder instead. For the progress dialog, starts the lookup:
   * live streams use RemoteInfoTask, assets open a file descriptor under the playlist folder for
   * AssetInfoTask, and other items use StreamInfoTask. Without a pending item, an error runnable
   * is posted.
   */
  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    super.onPrepareDialog(id, dialog);
    if (id == DIALOG_TRACK_INFO_DETAILED) {
      if (showingTrackInfo) {
        if (null != trackInfoView) {
          TextView titleText = (TextView) trackInfoView
              .findViewById(R.id.title_text);
          if (null != titleText) {
            if (null != infoTitle && infoTitle.length() > 0) {
              titleText.setText(infoTitle);
            } else {
              titleText.setText(getString(R.string.no_title));
            }
          }
          View artistHeading = trackInfoView
              .findViewById(R.id.artist_heading);
          View artistLine = trackInfoView
              .findViewById(R.id.artist_line);
          TextView artistText = (TextView) trackInfoView
              .findViewById(R.id.artist_text);
          if (null != infoArtist && infoArtist.length() > 0) {
            if (null != artistHeading) {
              artistHeading.setVisibility(View.VISIBLE);
            }
            if (null != artistLine) {
              artistLine.setVisibility(View.VISIBLE);
            }
            if (null != artistText) {
              artistText.setText(infoArtist);
              artistText.setVisibility(View.VISIBLE);
            }
          } else {
            if (null != artistHeading) {
              artistHeading.setVisibility(View.GONE);
            }
            if (null != artistLine) {
              artistLine.setVisibility(View.GONE);
            }
            if (null != artistText) {
              artistText.setVisibility(View.GONE);
            }
          }
          View albumHeading = trackInfoView
              .findViewById(R.id.album_heading);
          View albumLine = trackInfoView.findViewById(R.id.album_line);
          TextView albumText = (TextView) trackInfoView
              .findViewById(R.id.album_text);
          if (null != infoAlbum && infoAlbum.length() > 0) {
            if (null != albumHeading) {
              albumHeading.setVisibility(View.VISIBLE);
            }
            if (null != albumLine) {
              albumLine.setVisibility(View.VISIBLE);
            }
            if (null != albumText) {
              albumText.setText(infoAlbum);
              albumText.setVisibility(View.VISIBLE);
            }
          } else {
            if (null != albumHeading) {
              albumHeading.setVisibility(View.GONE);
            }
            if (null != albumLine) {
              albumLine.setVisibility(View.GONE);
            }
            if (null != albumText) {
              albumText.setVisibility(View.GONE);
            }
          }
          View yearHeading = trackInfoView
              .findViewById(R.id.year_heading);
          View yearLine = trackInfoView.findViewById(R.id.year_line);
          TextView yearText = (TextView) trackInfoView
              .findViewById(R.id.year_text);
          if (null != infoYear && infoYear.length() > 0) {
            if (null != yearHeading) {
              yearHeading.setVisibility(View.VISIBLE);
            }
            if (null != yearLine) {
              yearLine.setVisibility(View.VISIBLE);
            }
            if (null != yearText) {
              yearText.setText(infoYear);
              yearText.setVisibility(View.VISIBLE);
            }
          } else {
            if (null != yearHeading) {
              yearHeading.setVisibility(View.GONE);
            }
            if (null != yearLine) {
              yearLine.setVisibility(View.GONE);
            }
            if (null != yearText) {
              yearText.setVisibility(View.GONE);
            }
          }
          View shoutcastHeading = trackInfoView
              .findViewById(R.id.shoutcast_heading);
          View shoutcastLine = trackInfoView
              .findViewById(R.id.shoutcast_line);
          TextView shoutcastText = (TextView) trackInfoView
              .findViewById(R.id.shoutcast_text);
          if (null != infoShoutcast && infoShoutcast.length() > 0) {
            if (null != shoutcastHeading) {
              shoutcastHeading.setVisibility(View.VISIBLE);
            }
            if (null != shoutcastLine) {
              shoutcastLine.setVisibility(View.VISIBLE);
            }
            if (null != shoutcastText) {
              shoutcastText.setText(infoShoutcast);
              shoutcastText.setVisibility(View.VISIBLE);
            }
          } else {
            if (null != shoutcastHeading) {
              shoutcastHeading.setVisibility(View.GONE);
            }
            if (null != shoutcastLine) {
              shoutcastLine.setVisibility(View.GONE);
            }
            if (null != shoutcastText) {
              shoutcastText.setVisibility(View.GONE);
            }
          }
          View descriptionHeading = trackInfoView
              .findViewById(R.id.description_heading);
          View descriptionLine = trackInfoView
              .findViewById(R.id.description_line);
          TextView descriptionText = (TextView) trackInfoView
              .findViewById(R.id.description_text);
          if (null != infoDescription && infoDescription.length() > 0) {
            if (null != descriptionHeading) {
              descriptionHeading.setVisibility(View.VISIBLE);
            }
            if (null != descriptionLine) {
              descriptionLine.setVisibility(View.VISIBLE);
            }
            if (null != descriptionText) {
              descriptionText.setText(infoDescription);
              descriptionText.setVisibility(View.VISIBLE);
              // The scroll is posted so it runs after the dialog has laid out the new text.
              ScrollView scrollView = (ScrollView) trackInfoView
                  .findViewById(R.id.scrollview);
              if (null != scrollView) {
                scrollView.post(new ScrollRunnable(this,
                    scrollView));
              }
            }
          } else {
            if (null != descriptionHeading) {
              descriptionHeading.setVisibility(View.GONE);
            }
            if (null != descriptionLine) {
              descriptionLine.setVisibility(View.GONE);
            }
            if (null != descriptionText) {
              descriptionText.setVisibility(View.GONE);
            }
          }
        }
      }
    } else if (id == DIALOG_GETTING_TRACK_INFO) {
      // Do we have an item pending?
      AudioItem item = trackInfoItem;
      if (null != item) {
        if (item.getType().isLiveStream()) {
          trackInfoItem = item;
          RadioInfoListener listener = new RadioInfoListener(this,
              item);
          RemoteInfoTask task = new RemoteInfoTask(listener);
          infoTask = task;
          task.execute(item.getUri());
        } else {
          trackInfoItem = item;
          PlaylistInfoListener listener = new PlaylistInfoListener(
              this, item);
          if (item.isAsset()) {
            AssetInfoTask task = new AssetInfoTask(listener);
            infoTask = task;
            try {
              String filename = item.getUri();
              String folder = playlist.getFolder();
              // A folder "a" turns URI "b.mp3" into "a/b.mp3"; a null or empty folder leaves the
              // URI as it is.
              filename = (folder != null && !"".equals(folder)) ? folder
                  + "/" + filename
                  : filename;

              task.execute(getAssets().openFd(filename));
            } catch (IOException e) {
              e.printStackTrace();
              infoTask = null;
              trackInfoItem = null;
              if (null != handler) {
                handler.post(new ShowTrackInfoRunnable(this,
                    item));
              }
            }
          } else {
            StreamInfoTask task = new StreamInfoTask(listener);
            infoTask = task;
            task.execute(item.getUri());
          }
        }
      } else {
        if (null != handler) {
          handler.post(new TrackInfoErrorRunnable(this));
        }
      }
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // The ad hook on restart runs only for expandable playlists.
    if (playlistExpandable) {
      AdManager.onRestart();
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Only read here; onResume applies it once the list is ready.
    listState = savedInstanceState.getParcelable("listState");
    // Scroll will be restored in onResume.
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Consumed once, so later resumes keep the user's current scroll.
    if (null != listState) {
      getListView().onRestoreInstanceState(listState);
      listState = null;
    }
    AdManager.onResume(this);
  }

  @Override
  public Object onRetainNonConfigurationInstance() {
    // The flag is raised before the superclass decides what to retain.
    configChanging = true;
    return super.onRetainNonConfigurationInstance();
  }

  /**
   * Writes the list scroll, the pending item, the dialog flag, all info strings, the spinner flags
   * and the status text under the keys onCreate and onRestoreInstanceState read back.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Store stuff.
    listState = getListView().onSaveInstanceState();
    outState.putParcelable("listState", listState);

    if (null != trackInfoItem) {
      outState.putParcelable("GettingTrackInfo", trackInfoItem);
    }
    outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

    // The scroll offset is read only while the detailed dialog is showing; otherwise the last
    // captured value is saved.
    if (showingTrackInfo && null != trackInfoView) {
      View scrollView = trackInfoView.findViewById(R.id.scrollview);
      if (null != scrollView) {
        trackInfoScrollY = scrollView.getScrollY();
        outState.putInt("TrackInfoScrollY", trackInfoScrollY);
      }
    }
    outState.putString("TrackInfoTitle", infoTitle);
    outState.putString("TrackInfoAlbum", infoAlbum);
    outState.putString("TrackInfoArtist", infoArtist);
    outState.putString("TrackInfoYear", infoYear);
    outState.putString("TrackInfoShoutcast", infoShoutcast);
    outState.putString("TrackInfoDescription", infoDescription);

    outState.putBoolean("StartProgressWhenActionReady",
        startProgressWhenReady);
    outState.putBoolean("NeedRefreshAction", needRefreshAction);
    outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
    outState.putString("StatusText", statusText);
  }

  /**
   * Reloads the playback mode, binds the audio service once (tracked by bindRequested), binds the
   * cache service, registers the three receivers, then refreshes the now-playing UI. Each receiver
   * is created only when null, and onStop unregisters and nulls it, so every start and stop pair
   * registers each receiver once.
   */
  @Override
  protected void onStart() {
    super.onStart();
    AdManager.onStart();
    ActionBarHelper.applyTitleColor(getSupportActionBar(), themeColor);

    playerType = PodcastPreferences.getPlaybackMode(this);

    // Bind to the audio service.
    if (!serviceBound && !bindRequested) {
      bindRequested = true;
      Intent intent = new Intent(
          "com.mivorio.dev169314.app165653.audio.action.START", null, this,
          AudioService.class);
      intent.putExtra("com.mivorio.dev169314.app165653.extra.PLAYER_TYPE", 3);
      bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
    }
    // Bind to the audio cache service beside it.
    if (!audioCacheBound) {
      bindService(new Intent("com.mivorio.dev169314.app165653.AudioCache.action.START", null, this,
          AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
    }
    // Set up a receiver.
    if (null == audioServiceReceiver) {
      // TRACK_CHANGED is in the filter, but AudioServiceReceiver takes no action on it.
      IntentFilter filter = new IntentFilter(
          "com.mivorio.dev169314.app165653.broadcast.STATE_CHANGED");
      filter.addAction("com.mivorio.dev169314.app165653.broadcast.NOW_PLAYING_TEXT_CHANGED");
      filter.addAction("com.mivorio.dev169314.app165653.broadcast.POSITION_CHANGED");
      filter.addAction("com.mivorio.dev169314.app165653.broadcast.TRACK_CHANGED");
      filter.addAction("com.mivorio.dev169314.app165653.broadcast.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      audioServiceReceiver = new AudioServiceReceiver(this);
      if (null != audioServiceReceiver) {
        registerReceiver(audioServiceReceiver, filter);
      }
    }
    if (null == ringtoneReceiver) {
      IntentFilter filter = new IntentFilter(
          "com.mivorio.dev169314.app165653.SetRingtoneService.RINGTONE_SET");
      filter.addAction("com.mivorio.dev169314.app165653.SetRingtoneService.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      ringtoneReceiver = new SetRingtoneReceiver(this);
      if (null != ringtoneReceiver) {
        registerReceiver(ringtoneReceiver, filter);
      }
    }
    if (null == playlistManagerReceiver) {
      IntentFilter filter = new IntentFilter(
          "com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.broadcast.PLAYLIST_LOADED");
      filter.addAction("com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      filter.addAction("com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.broadcast.PLAYLIST_SAVED");
      filter.addAction("com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
      filter.addAction("com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.broadcast.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      playlistManagerReceiver = new PlaylistManagerReceiver(this);
      if (null != playlistManagerReceiver) {
        registerReceiver(playlistManagerReceiver, filter);
      }
    }
    updateNowPlayingUi();
  }

  /**
   * Saves an expandable playlist unless a save is already running, cancels the pending load,
   * unbinds both services, unregisters the receivers, drops the cached title and seek bar views,
   * and stops the spinner and blink.
   */
  @Override
  protected void onStop() {
    super.onStop();
    if (playlistExpandable && !Radio5618_PlaylistManager
        .isSaving(this)) {
      savePlaylist();
    }
    if (null != pendingLoadTask) {
      pendingLoadTask.cancel(true);
      pendingLoadTask = null;
    }
    // Unbind from services.
    if (serviceBound) {
      unbindService(audioConnection);
      serviceBound = false;
      // Clearing bindRequested together with serviceBound lets the next onStart bind again.
      bindRequested = false;
    }
    if (audioCacheBound) {
      unbindService(cacheServiceConnection);
      audioCacheBound = false;
    }
    // Unregister broadcast receivers.
    if (null != audioServiceReceiver) {
      unregisterReceiver(audioServiceReceiver);
      audioServiceReceiver = null;
    }
    if (null != ringtoneReceiver) {
      unregisterReceiver(ringtoneReceiver);
      ringtoneReceiver = null;
    }
    if (null != playlistManagerReceiver) {
      unregisterReceiver(playlistManagerReceiver);
      playlistManagerReceiver = null;
    }
    // Nulled so they are looked up again after restart; trackTitleView being null also makes
    // updateNowPlayingUi reset the title.
    trackTitleView = null;
    seekBar = null;
    hideRefreshProgress();
    stopTimeBlink();

    AdManager.onStop();
  }

  @Override
  protected void onUserLeaveHint() {
  }

  public static class AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio5618 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
      // Cache events need no handling here.
    }
  }

  /**
   * Applies playback broadcasts to the activity, but only while the service holds this activity's
   * playlist; broadcasts about any other playlist are dropped. State changes drive the buttons,
   * progress, title and blink, and every state change ends with a list redraw.
   */
  public static class AudioServiceReceiver extends BroadcastReceiver {
    final Radio5618 activity;

    public AudioServiceReceiver(Radio5618 activity) {
      this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (activity.isPlayingThisPlaylist()) {
        if ("com.mivorio.dev169314.app165653.broadcast.STATE_CHANGED".equals(action)) {
          String state = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.STATE");
          intent.getIntExtra("com.mivorio.dev169314.app165653.extra.PLAYER_TYPE", 0);
          // PlaybackState.valueOf throws when the STATE extra is missing or names no constant.
          switch (PlaybackState.valueOf(state)) {
            case Preparing:
              if (activity.audioService != null) {
                activity.setTrackTitle(activity.audioService.getNowPlayingText());
              }
              activity.updatePlayPauseButtons(true);
              activity.stopTimeBlink();
              if (activity.seekBar != null) {
                activity.seekBar.setProgress(0);
              }
              activity.setCurrentTime("0:00");
              break;
            case Stopped:
              activity.resetProgress();
              activity.updatePlayPauseButtons(false);
              activity.stopTimeBlink();
              // On stop, the title is cleared unless statusText is null or already shows the
              // no-track text.
              if (activity.statusText != null
                  && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                activity.setTrackTitle("");
              }
              break;
            case Playing:
              activity.updateNowPlayingUi();
              activity.updatePlayPauseButtons(true);
              activity.stopTimeBlink();
              break;
            case Paused:
              activity.updatePlayPauseButtons(false);
              // Paused starts the blink, while Preparing, Stopped and Playing all stop it.
              activity.startTimeBlink();
              break;
            default:
              break;
          }
          BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
        } else if ("com.mivorio.dev169314.app165653.broadcast.POSITION_CHANGED".equals(action)) {
          if (activity.seekBar != null) {
            int position = intent.getIntExtra("com.mivorio.dev169314.app165653.extra.SEEK_POSITION", 0);
            activity.seekBar.setProgress(position);
            activity.setCurrentTime(TimeFormatter.format(position));
          } else {
            int position = intent.getIntExtra("com.mivorio.dev169314.app165653.extra.SEEK_POSITION", 0);
            activity.setCurrentTime(TimeFormatter.format(position));
          }
        } else if ("com.mivorio.dev169314.app165653.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
          String text = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.NOW_PLAYING_TEXT");
          // Empty or missing text shows the no-track placeholder. Non-empty text is blanked while
          // the service is stopped, unless statusText is null or already shows the placeholder.
          if (text != null && text.length() != 0) {
            if (activity.audioService != null
                && activity.audioService.getState() == PlaybackState.Stopped
                && activity.statusText != null
                && !activity.statusText.equals(activity.getString(R.string.no_track))) {
              text = "";
            }
          } else {
            text = activity.getString(R.string.no_track);
          }
          activity.setTrackTitle(text);
        } else if (!"com.mivorio.dev169314.app165653.broadcast.TRACK_CHANGED".equals(action)
            && "com.mivorio.dev169314.app165653.broadcast.ERROR".equals(action)) {
          String errorMessage = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.ERROR_MESSAGE");
          if (errorMessage != null) {
            activity.setTrackTitle(errorMessage);
          }
        }
      }
    }
  }

  /**
   * Receives the playlist manager's results. A loaded or expanded list replaces activity.playlist,
   * gets repeat OFF and the current play order, is synced with the service and shown; a loaded
   * list is also saved back. A failed load falls back to expandPlaylist. Expansion and expansion
   * errors hide the spinner.
   */
  public static class PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio5618 activity;

    public PlaylistManagerReceiver(Radio5618 activity) {
      this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      boolean resetService = false;
      String action = intent.getAction();
      if ("com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
        // Decided before the list is replaced: the service is moved to the new list only if it had
        // none or held the old one.
        if (activity.audioService != null && (activity.audioService.getPlaylist() == null
            || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
          resetService = true;
        }
        RepeatMode repeatMode = RepeatMode.OFF;
        // The order is read while activity.playlist is still the old list, so a reload keeps
        // shuffle; repeat is always reset to OFF.
        PlayOrder order = activity.getPlaylistMode();
        Playlist loaded = intent.getParcelableExtra("com.mivorio.dev169314.app165653.PlaylistManager.extra.PLAYLIST");
        if (loaded != null) {
          activity.playlist = loaded;
          activity.playlist.setRepeatMode(repeatMode);
          activity.playlist.setPlayOrder(order);
          activity.syncPlaylistWithService(activity.playlist);
          activity.refreshList(activity.getListView());
          activity.savePlaylist();
          if (resetService) {
            activity.audioService.setPlaylist(activity.playlist);
            activity.audioService.reset();
          }
          activity.updateNowPlayingUi();
          // A service that is already paused gets the blinking time right after the load.
          if (activity.audioService != null && activity.isPlayingThisPlaylist()
              && activity.audioService.getState() == PlaybackState.Paused) {
            activity.startTimeBlink();
          }
        }
      } else if ("com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
          .equals(action)) {
        activity.expandPlaylist();
      } else if ("com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
          .equals(action)) {
        if (activity.audioService != null && (activity.audioService.getPlaylist() == null
            || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
          resetService = true;
        }
        RepeatMode repeatMode = RepeatMode.OFF;
        PlayOrder order = activity.getPlaylistMode();
        Playlist expanded = intent.getParcelableExtra("com.mivorio.dev169314.app165653.PlaylistManager.extra.PLAYLIST");
        if (expanded != null) {
          activity.playlist = expanded;
          activity.playlist.setRepeatMode(repeatMode);
          activity.playlist.setPlayOrder(order);
          activity.syncPlaylistWithService(activity.playlist);
          activity.refreshList(activity.getListView());
          if (resetService) {
            activity.audioService.setPlaylist(activity.playlist);
            activity.audioService.reset();
          }
        }
        // The spinner is hidden even when the broadcast carried no playlist.
        activity.hideRefreshProgress();
      } else if (!"com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
          && "com.mivorio.dev169314.app165653.Radio5618.PlaylistManager.broadcast.ERROR".equals(action)) {
        String status = intent.getStringExtra("com.mivorio.dev169314.app165653.PlaylistManager.extra.STATUS");
        if (status != null) {
          // valueOf throws for unknown status names. Only ERROR_EXPANDING needs action, to clear
          // the spinner started by expandPlaylist.
          PlaylistManagerStatus managerStatus = PlaylistManagerStatus.valueOf(status);
          switch (managerStatus) {
            case ERROR_EXPANDING:
              activity.hideRefreshProgress();
              break;
            default:
              break;
          }
        }
      }
    }
  }

  public static class SetRingtoneReceiver extends BroadcastReceiver {
    final Radio5618 activity;

    public SetRingtoneReceiver(Radio5618 activity) {
      this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // No feedback is shown for either result.
      if (!"com.mivorio.dev169314.app165653.SetRingtoneService.RINGTONE_SET".equals(action)) {
        "com.mivorio.dev169314.app165653.SetRingtoneService.ERROR".equals(action);
      }
    }
  }
}
