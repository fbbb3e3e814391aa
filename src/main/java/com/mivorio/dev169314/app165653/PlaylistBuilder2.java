/*
 * Collects playlist fields and raw track rows, then build() turns the rows into AudioItems and a
 * Playlist. Rows stay strings until build time, so a build can stop between tracks. The volatile
 * state makes a cancel() from another thread visible: PENDING before build, RUNNING during it,
 * DONE after it, CANCELLED at any time, and a cancelled builder returns null.
 */
package com.mivorio.dev169314.app165653;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist. The screen builds the playlist's frame from its asset path (the id, which
 * names the folder and the playlist); Radio5618_PlaylistManager expands it with the stations of
 * the app's track arrays, and may cancel the build from another thread.
 */
final class PlaylistBuilder2 {
    private String id;
    private String activityClassName;
    private String name;
    /**
     * The defaults are an empty description, SEQUENTIAL, OFF and -1, which makes build() choose
     * the first track.
     */
    private String description = "";
    private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private int currentPosition = -1;
    /** One row a track: file, title, description, type. */
    private final List<String[]> tracks = new ArrayList<String[]>();
    /**
     * Volatile so a cancel() from another thread is seen by build()'s checks.
     */
    private volatile TaskState state = TaskState.PENDING;

    /** The build reads no resources or assets: the context and build mode change nothing. */
    PlaylistBuilder2(Context context) {
    }

    PlaylistBuilder2(String id, String activityClassName) {
        this.id = id;
        this.activityClassName = activityClassName;
        // The name is the id until setAssetPath or setName replaces it; whichever is called last
        // wins.
        this.name = id;
    }

    /** The asset path names the playlist: it is the id, its folder part the playlist's folder. */
    PlaylistBuilder2 setAssetPath(String path) {
        id = path;
        // Keeps the part after the last slash; a path with no slash gives lastIndexOf -1, so the
        // whole path is kept.
        name = path.substring(path.lastIndexOf('/') + 1);
        return this;
    }

    PlaylistBuilder2 setContext(Context context) {
        return this;
    }

    PlaylistBuilder2 setBuildMode(PlaylistBuildMode mode) {
        return this;
    }

    PlaylistBuilder2 setPlayOrder(PlayOrder order) {
        playOrder = order;
        return this;
    }

    PlaylistBuilder2 setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
        return this;
    }

    PlaylistBuilder2 setOwnerClass(String className) {
        activityClassName = className;
        return this;
    }

    PlaylistBuilder2 setName(String name) {
        this.name = name;
        return this;
    }

    PlaylistBuilder2 setDescription(String description) {
        this.description = description;
        return this;
    }

    PlaylistBuilder2 setCurrentPosition(int position) {
        currentPosition = position;
        return this;
    }

    /**
     * Adds a track a file; a missing title or description is empty, and a type that names no
     * SourceType is URI.
     */
    PlaylistBuilder2 addTracks(String[] files, String[] titles, String[] descriptions,
            String[] types) {
        // The files array sets the row count and the other arrays' extra values are ignored; each
        // call appends rows rather than replacing them.
        for (int i = 0; i < files.length; i++) {
            tracks.add(new String[] {files[i], at(titles, i), at(descriptions, i), at(types, i)});
        }
        return this;
    }

    private static String at(String[] values, int i) {
        // A null array is treated as one with no values.
        return values != null && i < values.length ? values[i] : "";
    }

    /**
     * The playlist, its current track at the set position, or the first one; null when the build
     * was cancelled.
     */
    Playlist build() {
        // A cancel before the start returns null and leaves the state CANCELLED.
        if (isCancelled()) {
            return null;
        }
        state = TaskState.RUNNING;
        List<AudioItem> items = new ArrayList<AudioItem>();
        for (String[] track : tracks) {
            if (isCancelled()) {
                return null;
            }
            AudioItemBuilder builder = new AudioItemBuilder();
            builder.sourceUrl = track[0];
            builder.title = track[1];
            builder.description = track[2];
            // The match is exact and case-sensitive; with no match this loop leaves sourceType as
            // the AudioItemBuilder holds it.
            for (SourceType type : SourceType.values()) {
                if (type.name().equals(track[3])) {
                    builder.sourceType = type;
                }
            }
            items.add(builder.build());
        }
        // A set position inside the list is used; otherwise the first track is current, e.g.
        // position 5 with three items gives 0, and an empty list gives -1.
        int current = currentPosition >= 0 && currentPosition < items.size() ? currentPosition
                : items.isEmpty() ? -1 : 0;
        Playlist playlist = new Playlist(id, activityClassName, name, description, items,
                current, playOrder, repeatMode);
        // A cancel that arrives after the loop still returns the built playlist but leaves the
        // state CANCELLED instead of DONE.
        if (!isCancelled()) {
            state = TaskState.DONE;
        }
        return playlist;
    }

    String getId() {
        return id;
    }

    boolean isPending() {
        return state == TaskState.PENDING;
    }

    boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    void cancel() {
        state = TaskState.CANCELLED;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }
}
