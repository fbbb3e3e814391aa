package com.mivorio.dev169314.app165653;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Background task that reads the tags of an audio file in the app's assets, then delivers them
 * on the UI thread; LookupResult.empty() when the file cannot be read or has no tags. The
 * descriptor is closed when done.
 */
final class AssetInfoTask extends AsyncTask<AssetFileDescriptor, Void, LookupResult>
        implements Cancelable {

    private LookupListener listener;

    AssetInfoTask(final LookupListener listener) {
        this.listener = listener;
    }

    @Override
    protected final LookupResult doInBackground(final AssetFileDescriptor... params) {
        final AssetFileDescriptor afd = params[0];
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            return LookupResult.read(retriever);
        } catch (RuntimeException e) {
            // The retriever throws when the file cannot be read.
            return LookupResult.empty();
        } finally {
            LookupResult.release(retriever);
            try {
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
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
