/*
 * Two kinds of source; only LIVE_STREAM answers true from isLiveStream().
 */
package com.mivorio.dev169314.app165653;

/**
 * Where an item's audio comes from: a URI that plays as it is (a file, local or remote), or a
 * live stream, whose server the service asks for what it is playing.
 * Radio5618_track_types names these constants.
 */
enum SourceType {
    URI,
    LIVE_STREAM;

    boolean isLiveStream() {
        return this == LIVE_STREAM;
    }
}
