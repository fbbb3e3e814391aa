/*
 * Drives SetRingtoneService through the same intent extras a caller passes, and judges each run by
 * the action of the last broadcast it sent. A successful run must leave the downloaded bytes
 * readable through the default sound URI that RingtoneManager reports for the chosen type. A
 * failed run must leave that default unset.
 */
package com.mivorio.dev169314.app165653;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** SetRingtoneService, started with the intent that Radio5618.setAsSound builds. */
@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /** Starts the service as setAsSound does, and gives the action that it broadcast. */
  private String setAsSound(String uri, int type) {
    AudioItemBuilder builder = new AudioItemBuilder();
    builder.sourceUrl = uri;
    builder.title = "Tone";
    builder.artist = "Band";
    Intent intent = new Intent(app, SetRingtoneService.class);
    // The item carries only a source URL, a title and an artist. The folder extra is an empty
    // string, and the type is one of RingtoneManager's TYPE constants.
    intent.putExtra("com.mivorio.dev169314.app165653.SetRingtoneService.AUDIO_ITEM", builder.build());
    intent.putExtra("com.mivorio.dev169314.app165653.SetRingtoneService.AUDIO_FOLDER", "");
    intent.putExtra("com.mivorio.dev169314.app165653.SetRingtoneService.RINGTONE_TYPE", type);
    new ServiceHost().run(intent);
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    // Broadcasts pile up across calls within one test, so only the last one belongs to this run.
    return sent.get(sent.size() - 1).getAction();
  }

  @Test
  public void aServedItemBecomesTheDefaultSoundOfEachType() throws Exception {
    byte[] tone = "tone bytes".getBytes(StandardCharsets.UTF_8);
    try (LocalHttpServer server = new LocalHttpServer().serve("/tone.mp3", "audio/mpeg", tone)) {
      // One server and one byte payload serve all three types, so each pass proves that the
      // default for its own type points at a copy of those same bytes.
      for (int type : new int[] {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
          RingtoneManager.TYPE_ALARM}) {
        assertEquals(SetRingtoneService.RINGTONE_SET, setAsSound(server.url("/tone.mp3"), type));
        Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, type);
        try (InputStream in = app.getContentResolver().openInputStream(sound)) {
          assertArrayEquals(tone, in.readAllBytes());
        }
      }
    }
  }

  @Test
  public void aMissingFileEndsInError() {
    // The file is named inside the app's files directory but never written, so the service must
    // fail when it reads it.
    String missing = Uri.fromFile(new File(app.getFilesDir(), "missing.mp3")).toString();
    assertEquals(SetRingtoneService.ERROR, setAsSound(missing, RingtoneManager.TYPE_RINGTONE));
    assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
  }
}
