/*
 * Checks Radio5618's Track info dialog for the first station, opened the way its context menu
 * opens it. For streams, an info task fetches the server's status page from the station's host.
 * For a URI source, it reads the file's tags through MediaMetadataRetriever. Each field is read
 * from the latest dialog and counts as absent when its view is hidden. AsyncTask work runs inline
 * unless a test swaps the executor.
 */
package com.mivorio.dev169314.app165653;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Radio5618's Track info (long-press a station) through the info tasks. */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
    private Radio5618 screen;
    private AudioItem station;

    @Before
    public void start() {
        // Runs AsyncTask background work inline, so idling the looper finishes a lookup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen = new ServiceHost().start(Radio5618.class).get();
        station = screen.playlist.getItem(0);
    }

    private void trackInfo() {
        // Only the group id is set; the value 6 is what selects the Track info action in
        // onContextItemSelected.
        RoboMenuItem item = new RoboMenuItem(0);
        item.setGroupId(6);
        screen.onContextItemSelected(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A field of the info dialog, null when hidden. */
    private String shown(int id) {
        TextView view = ShadowDialog.getLatestDialog().findViewById(id);
        // A hidden view returns null even if it still holds text, so a test can assert that a
        // field was left out.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void liveStationShowsTheServerStatus() throws Exception {
        try (LocalHttpServer server = new LocalHttpServer().serve("/7.html", "text/html",
                "<html><body>12,1,30,100,9,128,Artist - Song</body></html>".getBytes())) {
            // The station URL ends in /listen.pls, yet the status is served at /7.html on the same
            // server, so the lookup must request that page from the station's host.
            station.sourceUrl = server.url("/listen.pls");
            trackInfo();
        }
        // The song follows after a blank line. The status fields read 12 current listeners,
        // online, peak 30, max 100, 9 unique and bitrate 128.
        assertEquals(station.getTitle() + "\n\nArtist - Song", shown(R.id.title_text));
        assertEquals("Status: online\nCurrent Listeners: 12 (9 unique)\nPeak Listeners: 30\n"
                + "Max Listeners: 100\nBitrate: 128", shown(R.id.shoutcast_text));
        assertEquals(station.getDescription(), shown(R.id.description_text));
        // The screen drops its task reference once the lookup has finished.
        assertNull(screen.infoTask);
    }

    @Test
    public void serverWithoutStatusGivesTitleAndDescriptionAlone() throws Exception {
        // The server serves nothing, so the status request fails and the status field stays
        // hidden.
        try (LocalHttpServer server = new LocalHttpServer()) {
            station.sourceUrl = server.url("/listen");
            trackInfo();
        }
        assertEquals(station.getTitle(), shown(R.id.title_text));
        assertNull(shown(R.id.shoutcast_text));
        assertEquals(station.getDescription(), shown(R.id.description_text));
    }

    @Test
    public void cancellingTheProgressCancelsTheTask() throws Exception {
        List<Runnable> pending = new ArrayList<>();
        // Holding the background work in a list lets the test cancel the progress dialog while the
        // task is still waiting to run.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        try (LocalHttpServer server = new LocalHttpServer().serve("/7.html", "text/html",
                "1,1,1,1,1,1,Song".getBytes())) {
            station.sourceUrl = server.url("/");
            trackInfo();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertEquals(ProgressDialog.class, progress.getClass());
            // Cancelling before the task runs must stop it from showing a result. The latest
            // dialog stays the progress dialog, and both the task and the chosen item are cleared.
            progress.cancel();
            pending.forEach(Runnable::run);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(progress, ShadowDialog.getLatestDialog());
            assertNull(screen.infoTask);
            assertNull(screen.trackInfoItem);
        }
    }

    @Test
    public void fileShowsItsTags() {
        // A URI source with a file URL takes the tag path instead of a server lookup, so no status
        // field appears.
        station.sourceType = SourceType.URI;
        station.sourceUrl = "file:///sdcard/Music/song.mp3";
        ShadowMediaMetadataRetriever.addMetadata(station.sourceUrl,
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "Band");
        ShadowMediaMetadataRetriever.addMetadata(station.sourceUrl,
                MediaMetadataRetriever.METADATA_KEY_ALBUM, "Record");
        ShadowMediaMetadataRetriever.addMetadata(station.sourceUrl,
                MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
        trackInfo();
        assertEquals(station.getTitle(), shown(R.id.title_text));
        assertEquals("Band", shown(R.id.artist_text));
        assertEquals("Record", shown(R.id.album_text));
        assertEquals("1999", shown(R.id.year_text));
        assertNull(shown(R.id.shoutcast_text));
    }

    @Test
    public void missingAssetShowsTitleAndDescriptionAlone() {
        station.sourceType = SourceType.URI;
        // A bare name with no scheme has no registered tags, so only the title and description
        // show.
        station.sourceUrl = "song.mp3";
        trackInfo();
        assertEquals(station.getTitle(), shown(R.id.title_text));
        assertNull(shown(R.id.artist_text));
        assertEquals(station.getDescription(), shown(R.id.description_text));
    }
}
