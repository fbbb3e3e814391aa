/*
 * Holds one constant, the XSPF content types; the private constructor keeps the class from being
 * instantiated.
 */
package com.mivorio.dev169314.app165653;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

final class XspfPlaylist {
    /** Content types that servers send for XSPF playlists. */
    static final Collection<String> MIME_TYPES = Collections.unmodifiableList(Arrays.asList(
            "application/xspf+xml"));

    private XspfPlaylist() {
    }
}
