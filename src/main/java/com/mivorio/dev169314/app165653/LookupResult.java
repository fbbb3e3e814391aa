/*
 * Holds four trimmed tag strings read from a MediaMetadataRetriever, fixed at construction. read
 * builds the result, and release frees the retriever afterwards. read returns the shared EMPTY
 * instance only when the file has no tags at all. A file with even one tag gets a fresh instance,
 * in which the missing tags are "".
 */
package com.mivorio.dev169314.app165653;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * The tags of an audio file. Listeners compare with empty() by identity to tell "no tags" apart.
 */
final class LookupResult {

    /**
     * Compared by identity, so a new LookupResult holding four empty strings is not empty().
     */
    private static final LookupResult EMPTY = new LookupResult("", "", "", "");

    private final String artist;
    private final String album;
    private final String year;
    private final String streamUrl;

    LookupResult(final String artist, final String album, final String year,
            final String streamUrl) {
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.streamUrl = streamUrl;
    }

    static LookupResult empty() {
        return EMPTY;
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }

    String getYear() {
        return year;
    }

    /** What the file plays, for AudioItem.streamUrl: its title tag. */
    String getStreamUrl() {
        return streamUrl;
    }

    /** Reads the tags from a retriever whose data source is set; empty() when it has none. */
    static LookupResult read(final MediaMetadataRetriever retriever) {
        final String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        final String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        final String year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
        final String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        // Only when all four tags are missing; a single present tag, even a blank one, produces a
        // new instance.
        if (artist == null && album == null && year == null && title == null) {
            return EMPTY;
        }
        // Missing tags become "" and present ones are trimmed, so getters on a result from read
        // never return null.
        return new LookupResult(orEmpty(artist), orEmpty(album), orEmpty(year), orEmpty(title));
    }

    /**
     * The retriever cannot be used after this call.
     */
    static void release(final MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            // A failure to release is only printed.
            e.printStackTrace();
        }
    }

    private static String orEmpty(final String s) {
        return s != null ? s.trim() : "";
    }
}
