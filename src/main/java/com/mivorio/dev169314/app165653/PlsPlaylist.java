/*
 * Holds only the read-only list of MIME types that mark a PLS playlist; the private constructor
 * prevents instances.
 */
package com.mivorio.dev169314.app165653;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

final class PlsPlaylist {
    /** Content types that servers send for PLS playlists. */
    static final Collection<String> MIME_TYPES = Collections.unmodifiableList(Arrays.asList(
            "audio/x-scpls", "audio/scpls"));

    private PlsPlaylist() {
    }
}
