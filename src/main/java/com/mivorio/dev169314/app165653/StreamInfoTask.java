/*
 * doInBackground() opens a new MediaMetadataRetriever, points it at the source through
 * setSource(), reads it with LookupResult.read() and always releases it. onPostExecute() passes
 * the result on unless the task was cancelled.
 */
package com.mivorio.dev169314.app165653;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Background task that reads the tags of an audio file at a URL, then delivers them on the UI
 * thread; LookupResult.empty() when the file cannot be read or has no tags. AssetInfoTask reads
 * a file of the app's assets the same way.
 */
class StreamInfoTask extends AsyncTask<Object, Void, LookupResult> implements Cancelable {

    private LookupListener listener;

    StreamInfoTask(final LookupListener listener) {
        this.listener = listener;
    }

    /** Points the retriever at what execute() was given: here a URL. */
    void setSource(final MediaMetadataRetriever retriever, final Object source) {
        retriever.setDataSource((String) source, new HashMap<String, String>());
    }

    @Override
    protected final LookupResult doInBackground(final Object... params) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // params[0] is the source; a value that is not a String fails the cast, and the catch
            // below turns that into an empty result too.
            setSource(retriever, params[0]);
            return LookupResult.read(retriever);
        } catch (RuntimeException e) {
            // The retriever throws when the source cannot be opened or read.
            return LookupResult.empty();
        } finally {
            LookupResult.release(retriever);
        }
    }

    /**
     * Drops the listener so a cancelled task never calls back.
     */
    @Override
    protected final void onCancelled() {
        listener = null;
    }

    @Override
    protected final void onPostExecute(final LookupResult result) {
        if (!isCancelled() && listener != null) {
            listener.onLookupResult(result);
        }
    }
}
