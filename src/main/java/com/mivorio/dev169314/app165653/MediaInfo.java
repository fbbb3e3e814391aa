/*
 * A read-only value holding a stream server's status. isOnline depends only on status, and
 * getStreamUrl gives the current song only while the server is online.
 */
package com.mivorio.dev169314.app165653;

/**
 * A SHOUTcast server's status, as its status page (7.html) gives it. Listeners compare with
 * empty() by identity to tell "no status" apart.
 */
final class MediaInfo {

    /**
     * All zeros and an empty song; with status 0 it reports offline.
     */
    private static final MediaInfo EMPTY = new MediaInfo("", 0, 0, 0, 0, 0, 0);

    private final String currentSong;
    private final int status;
    private final int currentListeners;
    private final int uniqueListeners;
    private final int peakListeners;
    private final int maxListeners;
    private final int bitrate;

    MediaInfo(final String currentSong, final int status, final int currentListeners,
            final int uniqueListeners, final int peakListeners, final int maxListeners,
            final int bitrate) {
        this.currentSong = currentSong;
        this.status = status;
        this.currentListeners = currentListeners;
        this.uniqueListeners = uniqueListeners;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.bitrate = bitrate;
    }

    static MediaInfo empty() {
        return EMPTY;
    }

    String getCurrentSong() {
        return currentSong;
    }

    /** The server's stream status: 0 while no source feeds the stream, 1 while it is up. */
    int getStatus() {
        return status;
    }

    /**
     * Any non-zero status counts as online, not only 1.
     */
    boolean isOnline() {
        return status != 0;
    }

    int getCurrentListeners() {
        return currentListeners;
    }

    int getUniqueListeners() {
        return uniqueListeners;
    }

    int getPeakListeners() {
        return peakListeners;
    }

    int getMaxListeners() {
        return maxListeners;
    }

    int getBitrate() {
        return bitrate;
    }

    /**
     * What the stream plays now, for AudioItem.streamUrl (which also takes StreamTitleTask's
     * title through UrlResolveCallback): the current song while the stream is up, else "".
     */
    String getStreamUrl() {
        // While the server is offline the song is withheld, even if one is set.
        return isOnline() ? currentSong : "";
    }
}
