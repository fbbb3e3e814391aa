package com.mivorio.dev169314.app165653;

/**
 * A load of the radio screen's playlist.
 */
interface PlaylistLoadTask extends LoadTask {
}
