/*
 * Holds the content types treated as M3U playlists, as a read-only list in the form
 * HttpHelper.isContentTypeListed accepts; that check ignores case and parameters.
 */
package com.mivorio.dev169314.app165653;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

final class M3uPlaylist {
    /** Content types that servers send for M3U playlists. */
    static final Collection<String> MIME_TYPES = Collections.unmodifiableList(Arrays.asList(
            "audio/x-mpegurl", "audio/mpegurl", "application/x-mpegurl",
            "application/vnd.apple.mpegurl"));

    /**
     * No instances.
     */
    private M3uPlaylist() {
    }
}
