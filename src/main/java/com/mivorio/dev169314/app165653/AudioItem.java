/*
 * Parcelable value object for one playlist entry, filled from an AudioItemBuilder or read back
 * from a Parcel in the order writeToParcel writes. Its fields are package-private and are read
 * directly as well as through getters. The scheme of sourceUrl decides its behaviour: http or
 * https makes the item shareable and, unless sourceType is a live stream, cacheable, while no
 * scheme makes it an asset path.
 */
package com.mivorio.dev169314.app165653;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a playlist: a station or a track.
 */
final class AudioItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new AudioItemCreator();

    String sourceUrl;
    String streamUrl;
    String title;
    String artist;
    String album;
    String artworkUrl;
    SourceType sourceType;
    int duration;
    String description;
    String year;

    AudioItem(AudioItemBuilder builder, byte unused) {
        sourceUrl = builder.sourceUrl;
        streamUrl = builder.streamUrl;
        title = builder.title;
        artist = builder.artist;
        album = builder.album;
        artworkUrl = builder.artworkUrl;
        sourceType = builder.sourceType;
        duration = builder.duration;
        description = builder.description;
        year = builder.year;
    }

    AudioItem(Parcel in, byte unused) {
        sourceUrl = in.readString();
        streamUrl = in.readString();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        artworkUrl = in.readString();
        // Stored by name: writeToParcel calls name(), so sourceType must be set, and valueOf
        // throws IllegalArgumentException for an unknown name.
        sourceType = SourceType.valueOf(in.readString());
        duration = in.readInt();
        description = in.readString();
        year = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(sourceUrl);
        out.writeString(streamUrl);
        out.writeString(title);
        out.writeString(artist);
        out.writeString(album);
        out.writeString(artworkUrl);
        out.writeString(sourceType.name());
        out.writeInt(duration);
        out.writeString(description);
        out.writeString(year);
    }

    /**
     * Two items are the same entry when they share source and title; a resolved stream URL or
     * looked-up tags do not make another entry.
     */
    static boolean isSame(AudioItem a, AudioItem b) {
        // The same reference, including two nulls, counts as the same entry, but a single null
        // does not. Example: the same station URL and title with different streamUrl values are
        // the same entry.
        return a == b || (a != null && b != null && equal(a.sourceUrl, b.sourceUrl)
                && equal(a.title, b.title));
    }

    private static boolean equal(String a, String b) {
        // Null-safe equality, in which two nulls are equal.
        return a == null ? b == null : a.equals(b);
    }

    String getTitle() {
        return title;
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }

    String getYear() {
        return year;
    }

    String getDescription() {
        return description;
    }

    /** The source URL: a file, or for a live stream the station's URL. */
    String getUri() {
        return sourceUrl;
    }

    String getSourceUrl() {
        return sourceUrl;
    }

    /** What the stream or file is playing now, as the service learnt it; empty until then. */
    String getStreamUrl() {
        return streamUrl;
    }

    SourceType getType() {
        return sourceType;
    }

    /** A web address is worth sharing: the recipient can open it. */
    boolean shouldShareUri() {
        String scheme = scheme();
        // scheme() lowercases the scheme, so "HTTP" and "Https" addresses count as well.
        return "http".equals(scheme) || "https".equals(scheme);
    }

    /** A path without a scheme names a file in the playlist's asset folder. */
    boolean isAsset() {
        return sourceUrl != null && sourceUrl.length() > 0 && scheme() == null;
    }

    /** A remote file, not a live stream, can be downloaded to the audio cache. */
    boolean isCacheable() {
        // sourceType must be set here, or this throws NullPointerException.
        return !sourceType.isLiveStream() && shouldShareUri();
    }

    private String scheme() {
        // A null sourceUrl gives a null scheme, which isAsset and shouldShareUri both treat as not
        // a web address.
        String scheme = sourceUrl == null ? null : Uri.parse(sourceUrl).getScheme();
        return scheme == null ? null : scheme.toLowerCase();
    }
}
