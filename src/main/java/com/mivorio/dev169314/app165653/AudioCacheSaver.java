/*
 * IntentService counterpart to AudioCacheLoader. It takes the map parcelled in the AUDIO_CACHE
 * extra and the file name in the FILENAME extra, writes the map with writeTo to the name plus
 * ".tmp" in the app's files, and then renames it over the real file. The broadcast carries
 * FILENAME back, so a receiver can match it to its request.
 */
package com.mivorio.dev169314.app165653;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the cache map to the named file in the app's files on its own thread, and broadcasts
 * SAVED, ERROR when it cannot be written, or CANCELLED when the service was stopped meanwhile.
 * The map goes to a temporary file first, so a failed save leaves the previous file as it was.
 */
public class AudioCacheSaver extends IntentService {
    private volatile boolean cancelled;

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FILENAME");
        AudioCacheMap map = intent.getParcelableExtra("com.mivorio.dev169314.app165653.extra.AUDIO_CACHE");
        // Stays false unless both the write and the rename succeed; it decides both the cleanup
        // and the broadcast.
        boolean saved = false;
        File temp = null;
        try {
            File file = getFileStreamPath(filename);
            temp = new File(file.getPath() + ".tmp");
            // A missing map writes nothing and is reported as ERROR.
            if (map != null) {
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
                try {
                    map.writeTo(out);
                } finally {
                    out.close();
                }
                // A stop that arrives during the write skips the rename, so the old file stays;
                // renameTo returning false also counts as a failure.
                saved = !cancelled && temp.renameTo(file);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // Removes a partial or unrenamed temporary file; after a successful rename, no file
        // remains under the temporary name.
        if (!saved && temp != null) {
            temp.delete();
        }
        Intent result = new Intent();
        // Cancelled is checked first, so a stop that arrives after a successful rename still
        // reports CANCELLED.
        if (cancelled) {
            result.setAction("com.mivorio.dev169314.app165653.AudioCacheSaver.broadcast.CANCELLED");
        } else if (saved) {
            result.setAction("com.mivorio.dev169314.app165653.AudioCacheSaver.broadcast.SAVED");
        } else {
            result.setAction("com.mivorio.dev169314.app165653.AudioCacheSaver.broadcast.ERROR");
        }
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.putExtra("com.mivorio.dev169314.app165653.extra.FILENAME", filename);
        sendBroadcast(result);
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }
}
