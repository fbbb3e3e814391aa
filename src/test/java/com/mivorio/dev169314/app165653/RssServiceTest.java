/*
 * Runs RssService against feeds served by a LocalHttpServer and reads the results back through the
 * content provider. serveFeed loads a feed from the test resources and fills in the server's
 * address. fetch starts the service with a feed URL and a channel id and runs it to completion
 * through ServiceHost. entries returns that channel's stored rows, newest first. Each test opens
 * its own server and closes it at the end, so the port differs from test to test.
 */
package com.mivorio.dev169314.app165653;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** RssService started as the feed screen starts it, on feeds served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RssServiceTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final ContentResolver resolver = app.getContentResolver();
  private final ServiceHost host = new ServiceHost();

  /** A server with a 400x300 image at /big.png. */
  private static LocalHttpServer server() throws IOException {
    // Feeds point their images here, and the tests expect the stored copy scaled down to a width
    // of 100.
    return new LocalHttpServer().servePng("/big.png", 400, 300);
  }

  private static void serveFeed(LocalHttpServer server, String name) throws IOException {
    String body;
    try (InputStream in = RssServiceTest.class.getResourceAsStream("/feeds/" + name)) {
      body = new String(in.readAllBytes(), UTF_8);
    }
    // url("") yields the scheme, address and port with no path, so HOST becomes a base URL. LONG
    // becomes 80 escaped copies of an italic word and a space. With the markup gone that is 400
    // characters, and the summary check expects it cut to 300.
    body = body.replace("HOST", server.url("")).replace("LONG", "&lt;i&gt;word&lt;/i&gt; ".repeat(80));
    server.serve("/" + name, "text/xml", body.getBytes(UTF_8));
  }

  private void fetch(String url, long channel, boolean youTube) {
    // MEDIA_SUPPORT is always true here, while YOU_TUBE_FEED is set only for the YouTube-style
    // feed.
    app.startService(new Intent(app, RssService.class).putExtra("URL", url).putExtra("CHANNEL_ID", channel)
        .putExtra("MEDIA_SUPPORT", true).putExtra("YOU_TUBE_FEED", youTube));
    host.runStartedServices();
  }

  /** The channel's entries as the list shows them, newest first. */
  private List<ContentValues> entries(long channel) {
    List<ContentValues> rows = new ArrayList<>();
    try (Cursor c = resolver.query(EntriesColumns.CONTENT_URI, null, "channel_id=?",
        new String[] {String.valueOf(channel)}, "pubdate DESC")) {
      while (c.moveToNext()) {
        ContentValues row = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, row);
        rows.add(row);
      }
    }
    return rows;
  }

  /** The stored image's width, read as BitmapLoadTask reads it. */
  private int imageWidth(ContentValues entry) throws IOException {
    // Left open: closing a ParcelFileDescriptor under Robolectric needs java.io opened to it.
    return BitmapFactory.decodeStream(resolver.openInputStream(
        ContentUris.withAppendedId(EntriesColumns.CONTENT_URI, entry.getAsLong("_id")))).getWidth();
  }

  @Test
  public void rssFeedBecomesEntriesWithThumbnails() throws Exception {
    try (LocalHttpServer server = server()) {
      serveFeed(server, "rss.xml");
      fetch(server.url("/rss.xml"), 1, false);
      fetch(server.url("/rss.xml"), 1, false); // a refresh adds no copies
      List<ContentValues> rows = entries(1);
      assertEquals(2, rows.size());
      // 09:00 -0500 is after 10:00 +0000
      ContentValues later = rows.get(0);
      ContentValues morning = rows.get(1);
      assertEquals("Later", later.getAsString("title"));
      // The feed's 09:00 -0500 is stored in UTC as 14:00Z.
      assertEquals("2024-01-02T14:00:00Z", later.getAsString("pubdate"));
      assertEquals("word word", later.getAsString("summary").substring(0, 9));
      assertEquals(300, later.getAsString("summary").length());
      assertEquals("Morning\u00a0news", morning.getAsString("title"));
      assertEquals("http://host/a", morning.getAsString("link"));
      assertEquals("Hello world", morning.getAsString("summary"));
      assertEquals("<p>Full text</p>", morning.getAsString("content"));
      assertEquals(server.url("/big.png"), morning.getAsString("thumb"));
      assertEquals(100, imageWidth(morning));
    }
  }

  @Test
  public void aMovedFeedIsFetchedFromItsNewAddress() throws Exception {
    try (LocalHttpServer server = server()) {
      serveFeed(server, "rss.xml");
      // Answers with a permanent redirect and no body (a length of -1), so the service must follow
      // the Location header to reach the feed.
      server.handle("/moved", ex -> {
        ex.getResponseHeaders().set("Location", server.url("/rss.xml"));
        ex.sendResponseHeaders(301, -1);
        ex.close();
      });
      fetch(server.url("/moved"), 5, false);
      assertEquals(2, entries(5).size());
    }
  }

  @Test
  public void atomRdfAndUnknownRootFeedsBecomeEntries() throws Exception {
    try (LocalHttpServer server = server()) {
      serveFeed(server, "youtube.xml");
      serveFeed(server, "rdf.xml");
      // This Atom feed is served inline, with every element carrying a namespace prefix, and it
      // must still yield an entry.
      server.serve("/prefixed", "text/xml", ("<a:feed xmlns:a=\"http://www.w3.org/2005/Atom\"><a:entry>"
          + "<a:title>Prefixed</a:title><a:updated>2024-01-03T00:00:00Z</a:updated></a:entry></a:feed>")
          .getBytes(UTF_8));
      // Each feed goes to its own channel, so each channel's first row is that feed's entry.
      fetch(server.url("/youtube.xml"), 2, true);
      fetch(server.url("/rdf.xml"), 3, false);
      fetch(server.url("/prefixed"), 4, false);

      ContentValues clip = entries(2).get(0);
      assertEquals("Clip", clip.getAsString("title"));
      assertEquals("http://host/videos/watch?v=1", clip.getAsString("link"));
      assertEquals("http://host/5", clip.getAsString("media_link"));
      assertEquals("Video text", clip.getAsString("description"));
      assertEquals("2024-01-02T10:00:00Z", clip.getAsString("pubdate"));
      assertEquals(100, imageWidth(clip));
      ContentValues rdf = entries(3).get(0);
      assertEquals("Rdf item", rdf.getAsString("title"));
      assertEquals("http://host/1", rdf.getAsString("link"));
      assertEquals("2024-01-02T09:00:00Z", rdf.getAsString("pubdate"));
      ContentValues prefixed = entries(4).get(0);
      assertEquals("Prefixed", prefixed.getAsString("title"));
      assertEquals("2024-01-03T00:00:00Z", prefixed.getAsString("pubdate"));
    }
  }

  @Test
  public void failuresShowAToastAndKeepTheEntries() throws Exception {
    try (LocalHttpServer server = server()) {
      serveFeed(server, "rss.xml");
      // The title element is never closed, so the document is not well-formed.
      server.serve("/broken", "text/xml", "<rss><channel><item><title>x</item></rss>".getBytes(UTF_8));
      fetch(server.url("/rss.xml"), 1, false);
      fetch(server.url("/broken"), 1, false);
      assertEquals("Error parsing XML", ShadowToast.getTextOfLatestToast());
      // The .invalid domain is reserved and never resolves, so this fetch fails at name lookup.
      fetch("http://feeds.invalid/rss", 1, false);
      assertEquals("Unable to resolve host, your data connection appears to be unavailable.",
          ShadowToast.getTextOfLatestToast());
      // Without a scheme the string is not a usable URL, which brings up the third message.
      fetch("rss", 1, false);
      assertEquals("Invalid URL unable to process data.", ShadowToast.getTextOfLatestToast());
      // None of the three failures removed the two entries left by the first fetch.
      assertEquals(2, entries(1).size());
    }
    StringBuilder actions = new StringBuilder();
    for (Intent sent : shadowOf(app).getBroadcastIntents()) {
      // The greedy pattern drops everything up to the last FEED_, leaving only the end of the
      // action. A true STARTING extra is marked with + and a false or absent one with -.
      actions.append(sent.getAction().replaceAll(".*FEED_", "")).append(sent.getBooleanExtra("STARTING", false) ? "+ " : "- ");
    }
    // All four fetches, the failed ones included, broadcast a start followed by a finish.
    assertEquals("STARTING+ PROCESSED- ".repeat(4), actions.toString());
  }

  @Test
  public void channelPast200EntriesIsTrimmedToItsNewest100WhenTheDatabaseOpens() {
    ContentValues channel = new ContentValues();
    channel.put("title", "Busy");
    long id = ContentUris.parseId(resolver.insert(ChannelsColumns.CONTENT_URI, channel));
    for (int i = 0; i < 201; i++) {
      ContentValues entry = new ContentValues();
      entry.put("channel_id", id);
      entry.put("title", "e" + i);
      // Times run one minute apart from 00:00; for example, entry 200 gets 200/60 = 3 and 200%60 =
      // 20, which is 03:20, so e200 is the newest.
      entry.put("pubdate", String.format(Locale.US, "Mon, 01 Jan 2024 %02d:%02d:00 GMT", i / 60, i % 60));
      resolver.insert(EntriesColumns.CONTENT_URI, entry);
    }
    // The app's next start opens the database anew.
    Robolectric.setupContentProvider(RSSFeedProvider.class);
    // The 201 rows exceed 200, so reopening keeps the newest 100, e101 to e200, and drops e0 to
    // e100.
    List<ContentValues> rows = entries(id);
    assertEquals(100, rows.size());
    assertEquals("e200", rows.get(0).getAsString("title"));
    assertEquals("e101", rows.get(99).getAsString("title"));
  }
}
