package com.mivorio.dev169314.app165653;

/**
 * A playlist-file parser (the owner of a PlaylistBuilder's state).
 */
interface PlaylistParser {
}
