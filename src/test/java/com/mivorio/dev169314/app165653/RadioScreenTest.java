/*
 * Exercises the radio screen together with the AudioService instance it is bound to, both created
 * by ServiceHost before every test. Clicks, taps and menu items go to the screen, which reaches
 * the service through started intents as well as through the binder. For that reason click and tap
 * run the queued services before the test reads the service's state. assertPlaying then checks
 * that the service, the playlist and the controls agree on one station.
 */
package com.mivorio.dev169314.app165653;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/** Radio5618 and the AudioService that plays for it, as the app starts and binds them. */
@RunWith(RobolectricTestRunner.class)
public class RadioScreenTest {
    private static final String P = "com.mivorio.dev169314.app165653.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceHost host = new ServiceHost();
    private final String[] titles = app.getResources().getStringArray(R.array.Radio5618_track_titles);
    private final String[] files = app.getResources().getStringArray(R.array.Radio5618_track_files);
    private AudioService audio;
    private Radio5618 screen;

    @Before
    public void start() {
        screen = host.start(Radio5618.class).get();
        // This is the same instance the screen is bound to, since ServiceHost creates each service
        // only once.
        audio = host.get(AudioService.class);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        host.runStartedServices();
    }

    private void tap(int row) {
        // Clicks the list row through the shadow, as a touch would, so the screen's item-click
        // listener runs.
        shadowOf(screen.getListView()).performItemClick(row);
        host.runStartedServices();
    }

    private void assertPlaying(int station) {
        assertEquals(PlaybackState.Playing, audio.getState());
        assertEquals(titles[station], audio.getCurrentItem().getTitle());
        assertEquals(station, screen.playlist.getCurrentIndex());
        assertEquals(View.GONE, visibility(R.id.play));
        assertEquals(View.VISIBLE, visibility(R.id.pause));
        // The title view may hold more than the station's name, so only containment is checked.
        assertTrue(text(R.id.track_title).contains(titles[station]));
    }

    @Test
    public void opensOnTheStationListWithTheControls() {
        assertEquals(titles.length, screen.getListAdapter().getCount());
        View row = screen.getListAdapter().getView(1, null, screen.getListView());
        assertEquals(titles[1], ((TextView) row.findViewById(R.id.station_title)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.play));
        assertEquals(View.GONE, visibility(R.id.pause));
        for (int id : new int[] {R.id.stop, R.id.prev, R.id.next, R.id.background_image}) {
            assertEquals(View.VISIBLE, visibility(id));
        }
        assertEquals("0:00", text(R.id.time_current));
        // The service holds the screen's playlist from the moment it is bound.
        assertTrue(screen.isPlayingThisPlaylist());
    }

    @Test
    public void playOrTappingAStationPlaysItAndTheTimeCounts() {
        click(R.id.play);
        assertPlaying(0);
        tap(1);
        assertPlaying(1);
        assertTrue(audio.isPlaying());
        // Advancing the main looper's clock by three seconds moves the shadow player's position
        // and the screen's timer on together, so the shown time reaches 0:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0:03", text(R.id.time_current));
    }

    @Test
    public void pausePlayStopPreviousAndNextGoThroughTheService() {
        tap(1);
        click(R.id.pause);
        assertEquals(PlaybackState.Paused, audio.getState());
        assertEquals(View.VISIBLE, visibility(R.id.play));
        assertTrue(screen.blinkTimer.running); // the time blinks
        click(R.id.play);
        assertPlaying(1);
        click(R.id.next);
        assertPlaying(2);
        click(R.id.prev);
        assertPlaying(1);
        click(R.id.stop);
        assertEquals(PlaybackState.Stopped, audio.getState());
        assertEquals(View.VISIBLE, visibility(R.id.play));

        tap(0);
        assertPlaying(0);
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // The menu's stop item must reach the service in the same way as the stop button.
        screen.onOptionsItemSelected(menu.findItem(R.id.stop));
        host.runStartedServices();
        assertEquals(PlaybackState.Stopped, audio.getState());
    }

    @Test
    public void shuffleAndRepeatReachThePlaylistTheServiceAndThePreferences() {
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // The items are chosen directly, without showing the menu, but onCreateOptionsMenu must
        // still run first so that they exist.
        screen.onOptionsItemSelected(menu.findItem(R.id.shuffle_mode_on));
        screen.onOptionsItemSelected(menu.findItem(R.id.repeat_mode_all));
        assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder());
        assertEquals(PlayOrder.SHUFFLE, audio.getPlayOrder());
        assertEquals(RepeatMode.ALL_TRACKS, audio.getPlaylist().getRepeatMode());
        // The modes are stored as their enum names in a private preference file whose name is
        // built from the package prefix.
        android.content.SharedPreferences prefs =
                app.getSharedPreferences(P + "AudioActivity", Context.MODE_PRIVATE);
        assertEquals("SHUFFLE", prefs.getString("PLAYLIST_MODE", null));
        assertEquals("ALL_TRACKS", prefs.getString("REPEAT_MODE", null));
    }

    @Test
    public void theShuffleAndRepeatBoxesStepThroughTheModes() {
        // A bare view with the box's id is enough, because onClick is called directly and the view
        // never joins the layout.
        View box = new View(screen);
        box.setId(R.id.indicator_shuffle_box);
        screen.onClick(box);
        assertEquals(PlayOrder.SHUFFLE, audio.getPlayOrder());
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // The refresh replaces the playlist, and the new playlist must keep the shuffle order
        // already chosen.
        screen.onOptionsItemSelected(menu.findItem(R.id.refresh));
        host.runStartedServices();
        assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder()); // the list expanded anew
        screen.onClick(box);
        assertEquals(PlayOrder.SEQUENTIAL, audio.getPlayOrder());
        box.setId(R.id.indicator_repeat_box);
        // Each click moves the repeat mode one step through this cycle, starting from off and
        // coming back to it.
        for (RepeatMode mode : new RepeatMode[] {RepeatMode.ONE_TRACK, RepeatMode.ALL_TRACKS, RepeatMode.OFF}) {
            screen.onClick(box);
            assertEquals(mode, audio.getPlaylist().getRepeatMode());
        }
    }

    @Test
    public void sharingAStationSendsWhatItIsListeningTo() {
        RoboMenuItem share = new RoboMenuItem(2);
        share.setGroupId(4);
        // The item is handed straight to onContextItemSelected, with no long press and no context
        // menu built around it.
        screen.onContextItemSelected(share);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text joins the station's title and its stream address from the resource
        // arrays.
        assertEquals("Listening to " + titles[2] + " " + files[2], sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aStationThatCannotBeOpenedShowsTheErrorAndStops() {
        // Only station 3's data source fails to open, and every other source still prepares
        // through ServiceHost's media info provider.
        ShadowMediaPlayer.addException(DataSource.toDataSource(files[3]), new IOException("refused"));
        tap(3);
        assertEquals(PlaybackState.Stopped, audio.getState());
        assertEquals(app.getString(R.string.error_accessing_audio_file), text(R.id.track_title));
        assertEquals(View.VISIBLE, visibility(R.id.play));
        // The next station still plays.
        tap(4);
        assertPlaying(4);
    }
}
