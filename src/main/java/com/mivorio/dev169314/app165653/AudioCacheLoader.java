/*
 * IntentService that loads the stored AudioCacheMap named by the FILENAME extra on the service's
 * worker thread and reports back only by broadcast. Each result carries the same FILENAME, so a
 * receiver can match it to its request.
 */
package com.mivorio.dev169314.app165653;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the cache map from the named file in the app's files on its own thread, and broadcasts
 * LOADED with the map, ERROR when the file cannot be read, or CANCELLED when the service was
 * stopped meanwhile. A file that does not exist yet loads as an empty map.
 */
public class AudioCacheLoader extends IntentService {
    /**
     * Set by onDestroy and read by the worker thread after the read, hence volatile.
     */
    private volatile boolean cancelled;

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FILENAME");
        AudioCacheMap map = null;
        try {
            // getFileStreamPath resolves the name inside the app's private files folder.
            File file = getFileStreamPath(filename);
            if (!file.exists()) {
                map = new AudioCacheMap();
            } else {
                DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                try {
                    map = AudioCacheMap.readFrom(in);
                } finally {
                    in.close();
                }
            }
        } catch (IOException | RuntimeException e) {
            // Any failure leaves map null and ends in ERROR, including a wrong file version or an
            // unknown enum name thrown by readFrom.
            e.printStackTrace();
        }
        Intent result = new Intent();
        // Checked after the read, so a stop during loading takes precedence over both success and
        // error.
        if (cancelled) {
            result.setAction("com.mivorio.dev169314.app165653.AudioCacheLoader.broadcast.CANCELLED");
        } else if (map == null) {
            result.setAction("com.mivorio.dev169314.app165653.AudioCacheLoader.broadcast.ERROR");
        } else {
            result.setAction("com.mivorio.dev169314.app165653.AudioCacheLoader.broadcast.LOADED");
            result.putExtra("com.mivorio.dev169314.app165653.extra.AUDIO_CACHE", map);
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
