/*
 * Mutable holder for the ten fields of an AudioItem: start from defaults or copy an existing item,
 * assign fields directly, then call build to make a new AudioItem from the current values.
 */
package com.mivorio.dev169314.app165653;

public final class AudioItemBuilder
{
    String sourceUrl;
    String streamUrl;
    String title;
    SourceType sourceType;
    String artist;
    String album;
    String artworkUrl;
    int duration;
    String description;
    String year;

    public AudioItemBuilder()
    {
        // Strings default to empty rather than null, the source type to URI and the duration to 0.
        this.sourceUrl = "";
        this.streamUrl = "";
        this.title = "";
        this.sourceType = SourceType.URI;
        this.artist = "";
        this.album = "";
        this.artworkUrl = "";
        this.duration = 0;
        this.description = "";
        this.year = "";
    }

    /**
     * Every field is read from audioItem, so it must be non-null; changing one field and building
     * gives an otherwise identical item.
     */
    public AudioItemBuilder(AudioItem audioItem)
    {
        this.sourceUrl = audioItem.sourceUrl;
        this.streamUrl = audioItem.streamUrl;
        this.title = audioItem.title;
        this.sourceType = audioItem.sourceType;
        this.artist = audioItem.artist;
        this.album = audioItem.album;
        this.artworkUrl = audioItem.artworkUrl;
        this.duration = audioItem.duration;
        this.description = audioItem.description;
        this.year = audioItem.year;
    }

    public final AudioItem build()
    {
        return new AudioItem(this, (byte) 0);
    }
}
