/*
 * Playlist under construction, tied to a PlaylistParser, with empty title, artist, album and URL
 * and an empty track list.
 */
package com.mivorio.dev169314.app165653;

import java.util.ArrayList;
import java.util.List;

final class PlaylistBuilder
{
    final PlaylistParser parser;
    String title;
    String artist;
    String album;
    String url;
    List tracks;

    private PlaylistBuilder(PlaylistParser parser)
    {
        this.parser = parser;
        this.title = "";
        this.artist = "";
        this.album = "";
        this.url = "";
        this.tracks = new ArrayList();
    }

    /**
     * The byte parameter is ignored and only forwards to the private constructor.
     */
    PlaylistBuilder(PlaylistParser parser, byte unused)
    {
        this(parser);
    }
}
