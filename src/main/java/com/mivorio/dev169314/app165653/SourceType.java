package com.mivorio.dev169314.app165653;

/**
 * Where an item's audio comes from: a URI that plays as it is (a file, local or remote), or a
 * live stream whose URL (possibly a .pls/.m3u playlist) the service resolves to a stream URL.
 * Radio5618_track_types names these constants.
 */
enum SourceType {
    URI,
    LIVE_STREAM;

    boolean isLiveStream() {
        return this == LIVE_STREAM;
    }
}
