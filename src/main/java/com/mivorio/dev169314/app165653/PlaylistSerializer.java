/*
 * Carries one playlist to and from a JSON file. A serializer built from a Playlist writes it with
 * the time of construction; one built empty loads a file and fills id, timestamp and data for
 * Playlist(PlaylistSerializer, Context). A load moves the state from PENDING to RUNNING and then
 * to DONE or ERROR, and a CANCELLED set from another thread stops it between reads.
 */
package com.mivorio.dev169314.app165653;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a playlist, with its id and the time it was saved, as JSON to an app-private file, and
 * loads one back. Radio5618_PlaylistManager sets state around a write, and may set CANCELLED from
 * another thread while a load runs, which stops the load.
 */
final class PlaylistSerializer {
    /**
     * Volatile so the read loop in load() sees a cancel made on another thread.
     */
    volatile TaskState state = TaskState.PENDING;
    String id;
    long timestamp;
    /** The loaded playlist's JSON, read by Playlist(PlaylistSerializer, Context). */
    JSONObject data;
    /**
     * Only the Playlist constructor sets this, so write() needs a serializer built that way.
     */
    private final Playlist playlist;

    PlaylistSerializer() {
        playlist = null;
    }

    PlaylistSerializer(Playlist playlist) {
        this.playlist = playlist;
        id = playlist.getId();
        // The stamp is the time of construction, not the time of write().
        timestamp = System.currentTimeMillis();
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    void write(DataOutputStream out) throws IOException {
        try {
            // Plain UTF-8 JSON with no length prefix; load() reads to the end of the file.
            out.write(playlist.toJson().put("timestamp", timestamp).toString().getBytes("UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Loads the named file of the app's files; FileNotFoundException when there is none. A file
     * that is not a saved playlist leaves the state at ERROR.
     */
    void load(Context context, String filename) throws IOException {
        if (isCancelled()) {
            return;
        }
        state = TaskState.RUNNING;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            InputStream in = context.openFileInput(filename);
            try {
                byte[] buffer = new byte[4096];
                int count;
                // Cancel is checked before each 4096-byte read; a cancelled load returns below,
                // leaving data untouched and the state CANCELLED.
                while (!isCancelled() && (count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Open and read failures, FileNotFoundException included, set ERROR before being
            // rethrown.
            state = TaskState.ERROR;
            throw e;
        }
        if (isCancelled()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            // Both id and timestamp are required; if either is missing, JSONException sets ERROR,
            // leaves data unset and is not rethrown.
            id = json.getString("id");
            timestamp = json.getLong("timestamp");
            data = json;
            state = TaskState.DONE;
        } catch (JSONException e) {
            state = TaskState.ERROR;
        }
    }
}
