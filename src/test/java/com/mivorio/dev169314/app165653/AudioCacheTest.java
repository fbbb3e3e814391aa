/*
 * Tests the audio cache by sending start intents to AudioCacheService and FileDownloader and
 * running them through ServiceHost. Bodies come from a LocalHttpServer that is made fresh in setUp
 * and closed in tearDown. Results are read from the service's state and from the broadcasts the
 * shadow application recorded. The tests cover the status sequence of a download, a cancel
 * mid-stream, deleting, refusing HTML, and saving and reloading the cache map through the
 * Radio5618 screen.
 */
package com.mivorio.dev169314.app165653;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
  /**
   * Every action, broadcast and extra name below is this prefix plus a suffix, for example P +
   * "extra.FROM_URI".
   */
  private static final String P = "com.mivorio.dev169314.app165653.";
  private final Application app = RuntimeEnvironment.getApplication();
  private final ServiceHost host = new ServiceHost();
  private LocalHttpServer server;

  @Before
  public void setUp() throws Exception {
    // Set before each test, so code that checks the external storage state sees it mounted.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    server = new LocalHttpServer();
  }

  @After
  public void tearDown() {
    server.close();
  }

  /** Starts the cache service with an action, as Radio5618 does when it is not bound. */
  private AudioCacheService command(String action, String uri) {
    app.startService(new Intent(P + "AudioCache.action." + action, null, app,
        AudioCacheService.class).putExtra(P + "extra.FROM_URI", uri));
    // The tests assert right after this returns, so the queued start intent, and the download it
    // starts, has run by the time the instance is handed back.
    host.runStartedServices();
    return host.get(AudioCacheService.class);
  }

  /**
   * Recorded broadcasts are never cleared, so each call scans everything sent so far in send
   * order, and counts grow across repeated commands.
   */
  private List<Intent> sent(String action) {
    List<Intent> found = new ArrayList<>();
    for (Intent i : shadowOf(app).getBroadcastIntents()) {
      if ((P + action).equals(i.getAction())) {
        found.add(i);
      }
    }
    return found;
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    // Polls up to 200 times with 50 ms sleeps, about 10 seconds. The main looper is drained each
    // round so that posted callbacks can change the condition, and the last assert fails the test
    // on timeout.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(condition.getAsBoolean());
  }

  private String serveAudio(String path, int size) {
    byte[] body = new byte[size];
    // The body is seeded by its own size, so a test can rebuild the same bytes with new
    // Random(size), as the download test does for 50000.
    new Random(size).nextBytes(body);
    return server.serve(path, "audio/mpeg", body).url(path);
  }

  @Test
  public void aDownloadIntoAFolderIsNamedAfterItsSource() {
    String uri = serveAudio("/song.mp3", 1000);
    File folder = app.getCacheDir();
    // When TO_PATH names a folder, the file is expected there under the URL's last segment, here
    // cacheDir/song.mp3, as reported by the DOWNLOADED broadcast.
    app.startService(new Intent(app, FileDownloader.class).putExtra(P + "extra.FROM_URI", uri)
        .putExtra(P + "extra.TO_PATH", folder.getPath()));
    host.runStartedServices();
    assertEquals(new File(folder, "song.mp3").getPath(),
        sent("FileDownloader.broadcast.DOWNLOADED").get(0).getStringExtra(P + "extra.TO_PATH"));
  }

  @Test
  public void downloadFetchesIntoCacheFolderThenAnswersAlreadyInCache() throws Exception {
    String uri = serveAudio("/a.mp3", 50000);
    AudioCacheService cache = command("DOWNLOAD", uri);

    // The file path is derived from the uri alone, and its parent must be the cache folder.
    File file = new File(cache.getFilePath(uri));
    assertEquals(new File(cache.getCacheDirPath()), file.getParentFile());
    byte[] expected = new byte[50000];
    new Random(50000).nextBytes(expected);
    assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    assertTrue(cache.isCached(uri));
    List<String> statuses = new ArrayList<>();
    for (Intent i : sent("AudioCache.broadcast.STATUS_CHANGE")) {
      statuses.add(i.getStringExtra(P + "extra.STATUS"));
    }
    // Exactly one status broadcast per step, and in this order.
    assertEquals(Arrays.asList("QUEUED", "DOWNLOADING", "DOWNLOADED"), statuses);
    assertFalse(sent("FileDownloader.broadcast.PROGRESS").isEmpty());
    assertEquals(file.getPath(),
        sent("AudioCache.broadcast.DOWNLOADED").get(0).getStringExtra(P + "extra.TO_PATH"));

    // A second DOWNLOAD of a cached uri answers with ALREADY_IN_CACHE and sends no new DOWNLOADED,
    // so that count stays at 1.
    command("DOWNLOAD", uri);
    assertEquals(1, sent("AudioCache.broadcast.ALREADY_IN_CACHE").size());
    assertEquals(1, sent("AudioCache.broadcast.DOWNLOADED").size());
  }

  @Test
  public void cancelStopsDownloadInProgress() throws Exception {
    CountDownLatch started = new CountDownLatch(1);
    AtomicBoolean sentAll = new AtomicBoolean();
    // Streams up to 400 chunks of 8192 bytes (3,276,800 bytes) with 25 ms pauses, about 10
    // seconds, so the cancel lands mid-transfer. sentAll turns true only if every chunk went out.
    String uri = server.handle("/long.mp3", exchange -> {
      exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
      // With the HTTP server used here, a length of 0 sends a chunked response with no declared
      // length.
      exchange.sendResponseHeaders(200, 0);
      try (OutputStream out = exchange.getResponseBody()) {
        for (int i = 0; i < 400; i++) {
          out.write(new byte[8192]);
          out.flush();
          // Released after the first chunk, so the test only cancels once bytes are flowing.
          started.countDown();
          Thread.sleep(25);
        }
        sentAll.set(true);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }).url("/long.mp3");
    AudioCacheService cache = host.get(AudioCacheService.class);
    // Queues a start intent for FileDownloader, which the next line takes and runs as start id 1.
    cache.startDownload(uri, false, false);
    // The downloader runs on its own thread while the cancel arrives.
    ServiceController<FileDownloader> downloader = Robolectric.buildService(FileDownloader.class,
        shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    assertTrue(started.await(10, TimeUnit.SECONDS));
    await(() -> cache.getStatus(uri) == DownloadStatus.DOWNLOADING);

    cache.cancelDownload(uri);
    // The cancel reaches the same downloader as another start intent, delivered as start id 2.
    downloader.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
    // Waits for two CANCELLED broadcasts, then drains the looper so the main-thread work they
    // cause runs before the asserts.
    await(() -> sent("FileDownloader.broadcast.CANCELLED").size() == 2);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(DownloadStatus.CANCELLED, cache.getStatus(uri));
    assertFalse(cache.isCached(uri));
    assertFalse(new File(cache.getFilePath(uri)).exists());
    // sentAll still false shows the transfer stopped before all 400 chunks were written.
    assertFalse(sentAll.get());
    assertTrue(sent("FileDownloader.broadcast.DOWNLOADED").isEmpty());
  }

  @Test
  public void deleteRemovesFileOnItsOwnThreadAndResetsEntry() throws Exception {
    String uri = serveAudio("/d.mp3", 1000);
    AudioCacheService cache = command("DOWNLOAD", uri);
    File file = new File(cache.getFilePath(uri));
    assertTrue(file.exists());

    command("DELETE", uri);
    // DELETE removes the file on another thread, so DELETED is polled for instead of being checked
    // right after the command.
    await(() -> !sent("AudioCache.broadcast.DELETED").isEmpty());
    assertFalse(file.exists());
    assertFalse(cache.isCached(uri));
    assertEquals(DownloadStatus.READY, cache.getStatus(uri));
  }

  @Test
  public void deleteOfFileAlreadyGoneOnlyResetsEntry() {
    String uri = serveAudio("/m.mp3", 1000);
    AudioCacheService cache = command("DOWNLOAD", uri);
    // The file is removed behind the service's back, so DELETE finds nothing on disk.
    assertTrue(new File(cache.getFilePath(uri)).delete());

    command("DELETE", uri);
    assertFalse(cache.isCached(uri));
    assertEquals(DownloadStatus.READY, cache.getStatus(uri));
    // With no file to remove, no DELETED broadcast is sent, yet the entry still goes back to
    // READY.
    assertTrue(sent("AudioCache.broadcast.DELETED").isEmpty());
  }

  @Test
  public void htmlServedInPlaceOfAudioIsRefused() {
    // The .mp3 path answers text/html. The download must end in ERROR with no file left and
    // exactly one ERROR broadcast.
    String uri = server.serve("/p.mp3", "text/html; charset=utf-8", "<html></html>".getBytes())
        .url("/p.mp3");
    AudioCacheService cache = command("DOWNLOAD", uri);

    assertEquals(DownloadStatus.ERROR, cache.getStatus(uri));
    assertFalse(cache.isCached(uri));
    assertFalse(new File(cache.getFilePath(uri)).exists());
    assertEquals(1, sent("AudioCache.broadcast.ERROR").size());
  }

  @Test
  public void cacheMapIsSavedAndLoadedBackOnTheNextStart() throws Exception {
    String uri = serveAudio("/k.mp3", 1000);
    // Starting Radio5618 makes the service load Radio5618_cache.dat, as loadedFile shows.
    ActivityController<Radio5618> screen = host.start(Radio5618.class);
    AudioCacheService cache = host.get(AudioCacheService.class);
    assertEquals("Radio5618_cache.dat", cache.loadedFile);
    command("DOWNLOAD", uri);
    screen.pause().stop().destroy();
    cache.onDestroy();
    // onDestroy is called directly, and the services it started are then run, after which the map
    // file must exist in the app's files.
    host.runStartedServices();
    assertTrue(app.getFileStreamPath("Radio5618_cache.dat").exists());

    // A new ServiceHost gives a fresh service instance, so the cached entry can only come from the
    // saved file.
    ServiceHost next = new ServiceHost();
    next.start(Radio5618.class);
    AudioCacheService again = next.get(AudioCacheService.class);
    assertEquals("Radio5618_cache.dat", again.loadedFile);
    assertTrue(again.isCached(uri));
    assertEquals(DownloadStatus.DOWNLOADED, again.getStatus(uri));

    // On a device the map crosses processes as a Parcel.
    Parcel parcel = Parcel.obtain();
    ((AudioCacheMap) again.cache).writeToParcel(parcel, 0);
    // Rewinds to the start so createFromParcel reads what writeToParcel wrote.
    parcel.setDataPosition(0);
    AudioCacheMap copy = AudioCacheMap.CREATOR.createFromParcel(parcel);
    assertEquals(again.getFilePath(uri), copy.getFilePath(uri));
    assertTrue(copy.isCached(uri));
  }

  @Test
  public void switchingCacheFilesSavesTheLoadedOneFirst() {
    AudioCacheService cache = host.get(AudioCacheService.class);
    cache.requestLoad("a.dat");
    host.runStartedServices();
    // Adds entry x to the map loaded from a.dat.
    cache.setStatus("x", DownloadStatus.READY);

    // Switching to b.dat first starts AudioCacheSaver, so the a.dat map is written out before it
    // is replaced.
    cache.requestLoad("b.dat");
    assertEquals(AudioCacheSaver.class.getName(),
        shadowOf(app).peekNextStartedService().getComponent().getClassName());
    host.runStartedServices();
    assertEquals("b.dat", cache.loadedFile);
    // x belonged to a.dat, so the b.dat map does not know it.
    assertFalse(cache.isKnown("x"));

    // Loading a.dat again brings back x with the READY status saved by the switch.
    cache.requestLoad("a.dat");
    host.runStartedServices();
    assertEquals("a.dat", cache.loadedFile);
    assertEquals(DownloadStatus.READY, cache.getStatus("x"));
  }
}
