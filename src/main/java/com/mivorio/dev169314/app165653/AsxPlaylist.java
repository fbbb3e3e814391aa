/*
 * Holds only the content types that mark a server response as an ASX playlist, kept in a read-only
 * list; the private constructor keeps the class static-only.
 */
package com.mivorio.dev169314.app165653;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

final class AsxPlaylist {
    /** Content types that servers send for ASX playlists. */
    static final Collection<String> MIME_TYPES = Collections.unmodifiableList(Arrays.asList(
            "video/x-ms-asf", "video/x-ms-asx", "audio/x-ms-wax"));

    private AsxPlaylist() {
    }
}
