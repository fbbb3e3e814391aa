/*
 * Checks how AudioService, started from Radio5618's station list, finds what a live station is
 * playing and how it reacts when a stream fails. A local HTTP server stands in for the station. A
 * status page at /7.html on the same host supplies the current song and the online flag, and an
 * ICY stream body supplies the StreamTitle when no status page is served. Results are read from
 * the screen's track title view and from the latest notification's text. AsyncTasks run inline, so
 * lookups finish as soon as the looper idles.
 */
package com.mivorio.dev169314.app165653;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** A live station's song, stream errors and lookups, as AudioService plays for Radio5618. */
@RunWith(RobolectricTestRunner.class)
public class StreamInfoTest {
    private final ServiceHost host = new ServiceHost();
    private Radio5618 screen;
    private AudioItem station;

    @Before
    public void start() {
        // Runs each AsyncTask's background work at once on the caller, so a test only needs to
        // idle the main looper to see the result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen = host.start(Radio5618.class).get();
        station = screen.playlist.getItem(0);
    }

    private void play(String url) {
        // The first playlist item is repointed before the click, so each test plays its own URL
        // through the screen's normal item click.
        station.sourceUrl = url;
        screen.getListView().performItemClick(null, 0, 0);
        host.runStartedServices();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String nowPlaying() {
        return ((TextView) screen.findViewById(R.id.track_title)).getText().toString();
    }

    private String notification() {
        List<Notification> all = shadowOf((NotificationManager) screen.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** A stream with its ICY headers in the body, 16 bytes of audio between metadata blocks. */
    private static byte[] icy(String metadata) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ICY headers come first in the body, with a metadata interval of 16. A reader therefore
        // expects 16 audio bytes, then a length byte giving the metadata size in 16-byte blocks.
        out.writeBytes("ICY 200 OK\r\nicy-metaint:16\r\n\r\n".getBytes());
        out.writeBytes(new byte[16]);
        // Rounds up to whole blocks: for "StreamTitle='A';", which has 16 characters, this gives
        // (16 + 15) / 16 = 1 block.
        int blocks = (metadata.length() + 15) / 16;
        out.write(blocks);
        // Pads the metadata with zeros to the block size and appends 16 more zero bytes of audio;
        // for the example above that makes 1 * 16 + 16 = 32 bytes.
        out.writeBytes(Arrays.copyOf(metadata.getBytes(), blocks * 16 + 16));
        return out.toByteArray();
    }

    private static String status(int online, String song) {
        // The second field is the online flag, 1 or 0, and the song comes last. Because the song
        // is last it may itself hold commas, as the "A, B" parse below shows.
        return "<html><body>12," + online + ",30,100,9,128," + song + "</body></html>";
    }

    @Test
    public void liveStationFollowsTheServersSongUntilStopped() throws Exception {
        AtomicReference<String> song = new AtomicReference<>("Artist - Song");
        AtomicInteger polls = new AtomicInteger();
        // Each fetch of the status page is counted, so the test can prove that polling ends once
        // playback stops.
        try (LocalHttpServer server = new LocalHttpServer().handle("/7.html", ex -> {
            polls.incrementAndGet();
            LocalHttpServer.reply(ex, "text/html", status(1, song.get()).getBytes());
        })) {
            play(server.url("/live"));
            String title = station.getTitle();
            assertEquals(title + " - Artist - Song", nowPlaying());
            assertEquals(title + " - Artist - Song", notification());
            song.set("Next Song");
            // Waiting one disconnected-network poll delay lets the service fetch the status page
            // again and show the new song on both the screen and the notification.
            idle(AudioService.MEDIA_INFO_DELAY_DISCONNECTED);
            assertEquals(title + " - Next Song", nowPlaying());
            assertEquals(title + " - Next Song", notification());
            screen.findViewById(R.id.stop).performClick();
            host.runStartedServices();
            int count = polls.get();
            // Ten minutes of idle time with no new request shows that stopping cancelled the
            // pending polls.
            idle(600000);
            assertEquals(count, polls.get());
        }
    }

    @Test
    public void withoutStatusPageTheStreamsOwnTitleShows() throws Exception {
        try (LocalHttpServer server = new LocalHttpServer().serve("/live", "audio/mpeg",
                icy("StreamTitle=' Icy Song ';StreamUrl='';"))) {
            play(server.url("/live"));
            assertEquals(station.getTitle() + " - Icy Song", nowPlaying());
            assertEquals(station.getTitle() + " - Icy Song", notification());
        }
    }

    @Test
    public void streamTitleRetriesStopAtTheLimit() throws Exception {
        // On Wi-Fi the network counts as usable.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
        AtomicInteger requests = new AtomicInteger();
        // The stream answers with 64 zero bytes and no ICY headers, so no title can be read and
        // every attempt ends in a retry.
        try (LocalHttpServer server = new LocalHttpServer().handle("/live", ex -> {
            requests.incrementAndGet();
            LocalHttpServer.reply(ex, "audio/mpeg", new byte[64]);
        })) {
            play(server.url("/live"));
            // An hour of idle time goes far past the retry delays, so the count settles at the
            // connected-network limit instead of growing.
            idle(3600000);
            assertEquals(AudioService.MAX_STREAM_RETRIES_CONNECTED, requests.get());
        }
    }

    @Test
    public void droppedStreamAsksTheServer() throws Exception {
        AtomicReference<String> page = new AtomicReference<>(status(1, "Song"));
        // The server is not opened in a try-with-resources block because the test closes it midway
        // to make the station unreachable. The finally block still closes it if an assertion fails
        // first.
        LocalHttpServer server = new LocalHttpServer().handle("/7.html",
                ex -> LocalHttpServer.reply(ex, "text/html", page.get().getBytes()));
        try {
            play(server.url("/live"));
            long starts = preparing();
            // While the status page reports the station online, a player error makes the service
            // prepare the stream once more and keep playing.
            drop();
            assertEquals(starts + 1, preparing());
            assertEquals(PlaybackState.Playing, host.get(AudioService.class).getState());

            // With the online flag at 0, the next drop shows the offline message instead of
            // reconnecting.
            page.set(status(0, ""));
            drop();
            assertEquals(screen.getString(R.string.shoutcast_stream_offline), nowPlaying());

            play(server.url("/live"));
            // With the server gone the status lookup fails, and the drop ends in the access error
            // with playback stopped.
            server.close();
            drop();
            assertEquals(screen.getString(R.string.error_accessing_audio_file), nowPlaying());
            assertEquals(PlaybackState.Stopped, host.get(AudioService.class).getState());
        } finally {
            server.close();
        }
    }

    private void drop() {
        // Fires the media player's error listener as a playback failure would, then idles for a
        // second so the service's delayed handling runs.
        shadowOf(host.get(AudioService.class).player.mediaPlayer).invokeErrorListener(1, 0);
        idle(1000);
    }

    /** How often the service has started preparing a stream. */
    private static long preparing() {
        // Broadcasts are never cleared within a test, so this is a running total that a test
        // compares before and after an event.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> PlaybackState.Preparing.name().equals(i.getStringExtra(AudioService.EXTRA_STATE)))
                .count();
    }

    @Test
    public void fileLookupGivesTheCurrentItemItsTitleTag() {
        station.sourceType = SourceType.URI;
        // Metadata is registered for the exact URL the service looks up, so the URI source type
        // takes the local tag lookup rather than a server request.
        ShadowMediaMetadataRetriever.addMetadata("file:///sdcard/song.mp3",
                MediaMetadataRetriever.METADATA_KEY_TITLE, "Tag Title");
        play("file:///sdcard/song.mp3");
        assertEquals(station.getTitle() + " - Tag Title", nowPlaying());
    }

    @Test
    public void metadataAndStatusRules() throws Exception {
        try (LocalHttpServer server = new LocalHttpServer()
                .serve("/icy", "audio/mpeg", icy("StreamTitle='A';StreamTitle='B';"))
                .serve("/pls", "audio/x-scpls", icy("StreamTitle='A';"))
                .serve("/plain", "audio/mpeg", new byte[64])
                .handle("/late", ex -> {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    LocalHttpServer.reply(ex, "audio/mpeg", icy("StreamTitle='Late';"));
                })) {
            // When one block holds two StreamTitle entries, the last one wins.
            assertEquals("B", streamTitle(server.url("/icy"), 5000));
            // The same ICY body served with a playlist content type yields an empty title, so the
            // content type decides whether metadata is read.
            assertEquals("", streamTitle(server.url("/pls"), 5000));
            assertEquals("", streamTitle(server.url("/plain"), 5000));
            // The server replies only after two seconds, well past the 500 ms timeout, so the task
            // gives up with an empty title.
            assertEquals("", streamTitle(server.url("/late"), 500)); // the read timed out
        }
        // Online flag 0 makes the station offline, and the song keeps its comma. The stream URL is
        // empty because the page has none.
        MediaInfo info = RemoteInfoTask.parseStatus(status(0, "A, B"));
        assertEquals("A, B", info.getCurrentSong());
        assertFalse(info.isOnline());
        assertEquals("", info.getStreamUrl());
        assertEquals(9, info.getUniqueListeners());
        assertEquals(30, info.getPeakListeners());
        // A page without the expected fields, or with a non-numeric field, returns the shared
        // empty instance rather than a partly filled one.
        assertSame(MediaInfo.empty(), RemoteInfoTask.parseStatus("<html>Not found</html>"));
        assertSame(MediaInfo.empty(), RemoteInfoTask.parseStatus("1,on,1,1,1,1,Song"));
    }

    private static String streamTitle(String url, long timeoutMs) {
        // A one-element array lets the lambda store the result. Idling the looper delivers the
        // task's callback before the value is read.
        String[] got = new String[1];
        new StreamTitleTask((title, station) -> got[0] = title, timeoutMs).execute(url);
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }
}
