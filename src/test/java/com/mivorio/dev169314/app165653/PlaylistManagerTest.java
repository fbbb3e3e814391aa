/*
 * Drives the playlist manager service, both through the screen and through hand-built intents, and
 * checks what it saves to and loads from one file in the app's private storage. save writes a
 * two-station playlist of a chosen age, and load builds the intent that asks a manager to read it
 * back. ServiceHost runs every started intent before the assertions, and lastBroadcast then
 * reduces the manager's latest broadcast to its outcome. Each test starts from fresh Robolectric
 * app state, so without save the file is absent and the screen expands the full station list.
 */
package com.mivorio.dev169314.app165653;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/** Radio5618's playlist through Radio5618_PlaylistManager, as the screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * Prefix shared by the manager's action and extra names, which are all built from it by
     * concatenation.
     */
    private static final String P = "com.mivorio.dev169314.app165653.";
    private static final String FILE = "Radio5618_playlist.json";
    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceHost host = new ServiceHost();
    /**
     * The number of stations the resources list; a playlist expanded from scratch should hold
     * exactly this many entries.
     */
    private final int stations = app.getResources().getStringArray(R.array.Radio5618_track_files).length;

    private ActivityController<Radio5618> start() {
        return host.start(Radio5618.class);
    }

    /** Saves a two-station playlist, as an earlier start would have, age ms ago. */
    private void save(long age, int current) throws IOException {
        Playlist playlist = new PlaylistBuilder2("Radio5618/radio_playlist_165653_169314_5618",
                Radio5618.class.getName()).addTracks(new String[] {"http://a.example.com/1",
                "http://a.example.com/2"}, new String[] {"One", "Two"}, null, null)
                .setCurrentPosition(current).build();
        PlaylistSerializer serializer = new PlaylistSerializer(playlist);
        // Backdating the timestamp sets the file's age, and a negative age puts it in the future,
        // as the stale test needs.
        serializer.timestamp = System.currentTimeMillis() - age;
        // Mode 0 is Context.MODE_PRIVATE, so any earlier file is replaced rather than appended to.
        DataOutputStream out = new DataOutputStream(app.openFileOutput(FILE, 0));
        serializer.write(out);
        out.close();
    }

    private Playlist saved() throws IOException {
        PlaylistSerializer serializer = new PlaylistSerializer();
        serializer.load(app, FILE);
        return new Playlist(serializer, app);
    }

    /**
     * The intent names the given manager class as its component, so a subclass such as
     * CancelledWhileLoading receives it, and ServiceHost finds the service through that component.
     */
    private Intent load(Class<?> manager, long maxAge) {
        return new Intent(P + "Radio5618.PlaylistManager.action.LOAD", null, app, manager)
                .putExtra(P + "PlaylistManager.extra.FILENAME", FILE)
                .putExtra(P + "PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
    }

    /** The manager's last broadcast: its action's last word and its status. */
    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // This fails with an index error if nothing was broadcast. A missing status extra prints
        // as "null", so a plain success reads "PLAYLIST_LOADED null".
        Intent last = sent.get(sent.size() - 1);
        return last.getAction().substring(last.getAction().lastIndexOf('.') + 1) + " "
                + last.getStringExtra(P + "PlaylistManager.extra.STATUS");
    }

    @Test
    public void firstStartExpandsTheStationsAndSavesThem() throws IOException {
        ListAdapter list = start().get().getListAdapter();
        assertEquals(stations, list.getCount());
        assertEquals(app.getResources().getStringArray(R.array.Radio5618_track_titles)[1],
                ((AudioItem) list.getItem(1)).getTitle());
        assertEquals(stations, saved().size());
    }

    @Test
    public void laterStartShowsTheSavedListWithItsCurrentStation() throws IOException {
        save(HOUR, 1);
        Radio5618 screen = start().get();
        ListAdapter list = screen.getListAdapter();
        assertEquals(2, list.getCount());
        // The marker shows on row 1 only, which is the current position passed to save.
        assertEquals(View.VISIBLE, list.getView(1, null, screen.getListView())
                .findViewById(R.id.station_marker).getVisibility());
        assertEquals(View.INVISIBLE, list.getView(0, null, screen.getListView())
                .findViewById(R.id.station_marker).getVisibility());
    }

    @Test
    public void refreshExpandsAgainWithProgressOnTheRefreshItem() throws IOException {
        save(HOUR, 0);
        Radio5618 screen = start().get();
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        MenuItem refresh = menu.findItem(R.id.refresh);
        screen.onOptionsItemSelected(refresh);
        // The action view is the progress shown while the expansion runs: it is set before the
        // queued service work runs and cleared after it.
        assertNotNull(refresh.getActionView());
        host.runStartedServices();
        assertNull(refresh.getActionView());
        assertEquals(stations, screen.getListAdapter().getCount());
        assertEquals(stations, saved().size());
    }

    @Test
    public void leavingTheScreenSavesThePlaylist() throws IOException {
        save(HOUR, 0);
        ActivityController<Radio5618> screen = start();
        screen.get().playlist.setCurrentIndex(1);
        // Pausing and stopping the screen is what asks the manager to save, and the save only
        // happens once the started intent is run.
        screen.pause().stop();
        host.runStartedServices();
        assertEquals(1, saved().getCurrentIndex());
    }

    @Test
    public void anUnreadableSavedListIsReportedAsALoadError() throws IOException {
        try (java.io.OutputStream out = app.openFileOutput(FILE, 0)) {
            out.write("not a playlist".getBytes());
        }
        app.startService(load(Radio5618_PlaylistManager.class, DAY));
        host.runStartedServices();
        assertEquals("PLAYLIST_NOT_LOADED ERROR_LOADING", lastBroadcast());
    }

    @Test
    public void savedListsFromTheFutureOrOlderThanTheLimitAreStale() throws IOException {
        // A timestamp an hour ahead counts as stale even under a one-day limit.
        save(-HOUR, 0);
        app.startService(load(Radio5618_PlaylistManager.class, DAY));
        host.runStartedServices();
        assertEquals("PLAYLIST_NOT_LOADED STALE", lastBroadcast());

        save(2 * DAY, 0);
        // With a limit of 0 the two-day-old file still loads, and the broadcast carries no status
        // extra.
        app.startService(load(Radio5618_PlaylistManager.class, 0));
        host.runStartedServices();
        assertEquals("PLAYLIST_LOADED null", lastBroadcast());

        // The screen's own load rejects that same two-day-old file and expands every station
        // again.
        assertEquals(stations, start().get().getListAdapter().getCount());
    }

    @Test
    public void cancelBeforeALoadCancelsIt() throws IOException {
        save(HOUR, 0);
        // The cancel is queued before the load and runs first, so the load finds itself cancelled.
        app.startService(new Intent(P + "Radio5618.PlaylistManager.action.CANCEL", null, app,
                Radio5618_PlaylistManager.class));
        app.startService(load(Radio5618_PlaylistManager.class, DAY));
        host.runStartedServices();
        assertEquals("ERROR CANCELLED_LOADING", lastBroadcast());
    }

    /** A manager that receives a cancel once the file is being read. */
    public static class CancelledWhileLoading extends Radio5618_PlaylistManager {
        @Override
        public FileInputStream openFileInput(String name) throws FileNotFoundException {
            // The class is public and static so it can be created by name from the intent's
            // component. The cancel goes straight to onStartCommand, with a start id of its own,
            // after the load has begun but before the file is opened.
            onStartCommand(new Intent(P + "Radio5618.PlaylistManager.action.CANCEL"), 0, 99);
            return super.openFileInput(name);
        }
    }

    @Test
    public void cancelDuringALoadCancelsIt() throws IOException {
        save(HOUR, 0);
        app.startService(load(CancelledWhileLoading.class, DAY));
        host.runStartedServices();
        assertEquals("ERROR CANCELLED_LOADING", lastBroadcast());
    }

    @Test
    public void aSaveThatFailsIsReportedAndTheListStays() {
        // A directory at the file's path makes writing the playlist fail.
        new File(app.getFilesDir(), FILE).mkdirs();
        Radio5618 screen = start().get();
        assertEquals(stations, screen.getListAdapter().getCount());
        assertEquals("ERROR ERROR_SAVING", lastBroadcast());
        // The failed save must still clear the saving state.
        assertFalse(Radio5618_PlaylistManager.isSaving(screen));
    }
}
