/*
 * An AudioService variant for soundboard clips. onStartCommand maps each action string to the
 * matching process method, with no UI feedback: every message and control hook is empty. A play
 * request while already playing first seeks to 0 before the base class handles it. Once prepared,
 * the player is marked Playing, the notification shows the title, and playback starts.
 */
package com.mivorio.dev169314.app165653;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {

  @Override
  final void processPlayRequest(Intent intent) {
    // Only when state is Playing, a player exists and it allows SEEK_TO, it is moved to position
    // 0. In every case, the request then goes to the base class.
    if (playerState == PlaybackState.Playing && player != null) {
      if (player.canExecute(PlayerCommand.SEEK_TO)) {
        player.seekTo(0);
      }
    }
    super.processPlayRequest(intent);
  }

  @Override
  protected final void showMessage(String msg) {
    // Do Nothing
  }

  @Override
  protected final void showMessage(String msg, long length) {
    // Do Nothing
  }

  @Override
  final int getServiceId() {
    return 1;
  }

  @Override
  final int getServiceKind() {
    return 2;
  }

  @Override
  public final String getPlayAction() {
    return "com.mivorio.dev169314.app165653.soundboard.action.PLAY";
  }

  @Override
  public final String getPauseAction() {
    return "com.mivorio.dev169314.app165653.soundboard.action.PAUSE";
  }

  @Override
  public final String getStopAction() {
    return "com.mivorio.dev169314.app165653.soundboard.action.STOP";
  }

  @Override
  public final String getSkipAction() {
    return "com.mivorio.dev169314.app165653.soundboard.action.SKIP";
  }

  @Override
  public final String getRewindAction() {
    return "com.mivorio.dev169314.app165653.soundboard.action.REWIND";
  }

  @Override
  protected final void updateControls() {
    // Do Nothing
  }

  @Override
  protected final void clearControls() {
    // Do Nothing
  }

  @Override
  protected final void resetControls() {
    // Do Nothing
  }

  @Override
  public IBinder onBind(Intent intent) {
    return new AudioCacheBinder(this);
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    // State and notification text are updated before startPlayer is called.
    setPlayerState(PlaybackState.Playing);
    setNotificationText(getTitle() + " (playing)");
    startPlayer();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // The service is being started or receiving a new Intent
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
      } else if ("com.mivorio.dev169314.app165653.soundboard.action.URL".equals(action)) {
        processUrlRequest(intent);
      }
    }
    // START_NOT_STICKY: if the system kills the service, it is not recreated unless a new start
    // intent arrives.
    return Service.START_NOT_STICKY;
  }

  @Override
  protected final void releaseControls() {
    // Do Nothing
  }

  @Override
  final void regainAudioFocus() {
    // Focus is requested only when not already Focused and a helper exists. The state changes only
    // if the request for STREAM_MUSIC succeeds, so a refused request leaves the old state.
    if (focusState != AudioFocus.Focused && focusHelper != null) {
      if (focusHelper.requestFocus(AudioManager.STREAM_MUSIC)) {
        focusState = AudioFocus.Focused;
      }
    }
  }
}
