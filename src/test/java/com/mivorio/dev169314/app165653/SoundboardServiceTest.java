/*
 * Exercises SoundboardService by starting it with action intents and reading back its playback
 * state, current item, position and player state. Setup binds to the service to install a
 * three-sound playlist first, because the PLAY action picks a sound by its index in that playlist.
 * Position checks rely on moving the main looper clock forward. The focus test drives the focus
 * helper's callback and the shadow audio manager's next response directly.
 */
package com.mivorio.dev169314.app165653;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import java.time.Duration;

/** SoundboardService started and bound as a caller would start and bind it. */
@RunWith(RobolectricTestRunner.class)
public class SoundboardServiceTest {
    private static final String ACTION = "com.mivorio.dev169314.app165653.soundboard.action.";
    private static final String[] SOUNDS = {"http://sounds.example.com/bell.mp3",
            "http://sounds.example.com/horn.mp3", "http://sounds.example.com/drum.mp3"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceHost host = new ServiceHost();
    private SoundboardService sounds;

    @Before
    public void start() {
        // Set before anything prepares, so the player can reach its prepared state without real
        // audio data.
        ServiceHost.letAnyAudioPrepare();
        // Makes AudioCacheService available to bind before the soundboard is obtained.
        host.bindable(AudioCacheService.class);
        sounds = host.get(SoundboardService.class);
        Playlist playlist = new PlaylistBuilder2("Soundboard/sounds", "Soundboard")
                .addTracks(SOUNDS, new String[] {"Bell", "Horn", "Drum"}, null, null).build();
        // The binder from onBind hands out the service itself, so the playlist can be set without
        // an intent. The titles Bell, Horn and Drum line up with SOUNDS by position.
        AudioCacheBinder binder = (AudioCacheBinder) sounds.onBind(new Intent(app, SoundboardService.class));
        ((AudioService) binder.getService()).setPlaylist(playlist);
    }

    /**
     * Actions that don't pick a sound are sent with index -1. Each intent is handled before this
     * method returns, because runStartedServices runs it.
     */
    private void send(String action, int index) {
        app.startService(new Intent(ACTION + action, null, app, SoundboardService.class)
                .putExtra("com.mivorio.dev169314.app165653.extra.TRACK_INDEX", index));
        host.runStartedServices();
    }

    private void assertPlaying(String uri) {
        assertEquals(PlaybackState.Playing, sounds.getState());
        assertEquals(uri, sounds.getCurrentItem().getUri());
        assertEquals(PlayerState.STARTED, sounds.player.state);
    }

    /**
     * Only the looper clock moves here, so a position of at least 3000 after play(3000) shows that
     * the player's position follows that clock.
     */
    private void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playPlaysTheIndexedSoundAndPlayingItAgainStartsOver() {
        send("PLAY", 1);
        assertPlaying(SOUNDS[1]);
        play(3000);
        assertTrue(sounds.getCurrentPosition() >= 3000);
        // Repeating PLAY for the sound already playing must restart it, so its position drops back
        // under one second rather than running on past three.
        send("PLAY", 1);
        assertPlaying(SOUNDS[1]);
        assertTrue(sounds.getCurrentPosition() < 1000);
    }

    @Test
    public void pauseSkipRewindAndStopActOnTheSound() {
        send("PLAY", 0);
        send("PAUSE", -1);
        assertEquals(PlaybackState.Paused, sounds.getState());
        assertEquals(PlayerState.PAUSED, sounds.player.state);
        // Skip moves from index 0 to 1 and resumes playing even though playback was paused.
        send("SKIP", -1);
        assertPlaying(SOUNDS[1]);
        send("REWIND", -1);
        assertPlaying(SOUNDS[0]);
        // At the first sound, rewind starts it over.
        play(2000);
        send("REWIND", -1);
        assertPlaying(SOUNDS[0]);
        assertTrue(sounds.getCurrentPosition() < 1000);
        // After stop, the position reads -1 rather than the last position reached.
        send("STOP", -1);
        assertEquals(PlaybackState.Stopped, sounds.getState());
        assertEquals(-1, sounds.getCurrentPosition());
    }

    @Test
    public void theUrlActionPlaysTheSoundAtTheUrl() {
        String url = "http://sounds.example.com/whistle.ogg";
        // The URL travels as the intent data with no track index. The title becomes the URL's last
        // path segment.
        app.startService(new Intent(ACTION + "URL", Uri.parse(url), app, SoundboardService.class));
        host.runStartedServices();
        assertPlaying(url);
        assertEquals("whistle.ogg", sounds.getTitle());
    }

    @Test
    public void focusIsTakenAgainWhenAskedAndOnlyWhenGranted() {
        send("PLAY", 0);
        assertEquals(AudioFocus.Focused, sounds.focusState);
        // Losing focus pauses the player rather than stopping it, so a later PLAY can resume once
        // focus is granted.
        sounds.focusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(PlayerState.PAUSED, sounds.player.state); // waits, paused, for focus
        ShadowAudioManager audioManager = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        // A refused request leaves focus at NoFocusNoDuck and the player paused, so playback
        // resumes only when a request succeeds.
        audioManager.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        send("PLAY", 0);
        assertEquals(AudioFocus.NoFocusNoDuck, sounds.focusState);
        assertEquals(PlayerState.PAUSED, sounds.player.state);
        audioManager.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        send("PLAY", 0);
        assertEquals(AudioFocus.Focused, sounds.focusState);
        assertEquals(AudioManager.STREAM_MUSIC, audioManager.getLastAudioFocusRequest().streamType);
        assertPlaying(SOUNDS[0]);
    }
}
