/*
 * Overrides only how StreamInfoTask hands its source to MediaMetadataRetriever: the asset is read
 * as a byte range, from its start offset over its length, within the descriptor's file.
 */
package com.mivorio.dev169314.app165653;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * StreamInfoTask for an audio file in the app's assets, given as its AssetFileDescriptor; the
 * descriptor is closed once the retriever has it.
 */
final class AssetInfoTask extends StreamInfoTask {

    AssetInfoTask(final LookupListener listener) {
        super(listener);
    }

    @Override
    void setSource(final MediaMetadataRetriever retriever, final Object source) {
        // The source must be an AssetFileDescriptor; anything else throws ClassCastException
        // before the try.
        final AssetFileDescriptor afd = (AssetFileDescriptor) source;
        try {
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } finally {
            // Closed in finally even when setDataSource throws; a failure to close is only logged.
            try {
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
