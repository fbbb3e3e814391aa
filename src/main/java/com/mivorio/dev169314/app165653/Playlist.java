/*
 * Holds one radio playlist (its entries, current index, play order, repeat mode and player state)
 * and carries it three ways: through a Parcel, as JSON through toJson() and the PlaylistSerializer
 * constructor, and from PlaylistBuilder2 through the main constructor. The main and JSON
 * constructors pass the index through setCurrentIndex, so currentIndex is a valid position or -1.
 * moveToNext and moveToPrevious both go through move(), which picks a random other entry in
 * shuffle order and otherwise steps by one, wrapping only under ALL_TRACKS. The static Random is
 * shared by every instance.
 */
package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The radio's station list with its current entry, play order, repeat mode and player state. The
 * id is the asset path that names the playlist: its folder, then its name.
 */
final class Playlist implements Parcelable {
    /**
     * Parcelable requires this static field for unmarshalling; the Parcel constructor below must
     * read fields in the exact order writeToParcel writes them.
     */
    public static final Parcelable.Creator CREATOR = new PlaylistCreator();

    /**
     * One generator shared by all playlists, used only by move() in shuffle order.
     */
    private static final Random random = new Random();

    private final String id;
    private final String activityClassName;
    private final String name;
    private final String description;
    private final List<AudioItem> items;
    private int currentIndex;
    private PlayOrder playOrder;
    private RepeatMode repeatMode;
    /**
     * toJson() does not save this, so a playlist built or loaded from JSON always starts Stopped;
     * only the Parcel form carries it.
     */
    private PlaybackState playerState = PlaybackState.Stopped;

    Playlist(String id, String activityClassName, String name, String description,
            List<AudioItem> items, int currentIndex, PlayOrder playOrder, RepeatMode repeatMode) {
        this.id = id;
        this.activityClassName = activityClassName;
        this.name = name;
        this.description = description;
        // The caller's list is kept as is, so the builder's list and this playlist hold the same
        // entries.
        this.items = items;
        this.playOrder = playOrder;
        this.repeatMode = repeatMode;
        // Runs after items is set because isValidIndex reads its size; an index outside 0..size-1
        // becomes -1, e.g. 5 in a three-entry list.
        setCurrentIndex(currentIndex);
    }

    @SuppressWarnings("unchecked")
    Playlist(Parcel in, byte unused) {
        id = in.readString();
        activityClassName = in.readString();
        name = in.readString();
        description = in.readString();
        // Taken as written, with no range check, unlike the other two constructors.
        currentIndex = in.readInt();
        // valueOf throws IllegalArgumentException on a name that is not a constant of the enum.
        playOrder = PlayOrder.valueOf(in.readString());
        repeatMode = RepeatMode.valueOf(in.readString());
        playerState = PlaybackState.valueOf(in.readString());
        // Read last because writeToParcel writes the typed list last.
        items = in.createTypedArrayList(AudioItem.CREATOR);
    }

    /** The playlist that the serializer loaded (see toJson() for the saved form). */
    Playlist(PlaylistSerializer serializer, Context context) {
        JSONObject json = serializer.data;
        id = serializer.id;
        activityClassName = json.optString("activityClassName");
        name = json.optString("name");
        description = json.optString("description");
        // Missing fields fall back to SEQUENTIAL and OFF; a present but unknown name makes valueOf
        // throw.
        playOrder = PlayOrder.valueOf(json.optString("playOrder", PlayOrder.SEQUENTIAL.name()));
        repeatMode = RepeatMode.valueOf(json.optString("repeatMode", RepeatMode.OFF.name()));
        items = new ArrayList<AudioItem>();
        JSONArray array = json.optJSONArray("items");
        // A missing items array leaves the list empty, and the index below then becomes -1.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            AudioItemBuilder builder = new AudioItemBuilder();
            builder.sourceUrl = entry.optString("uri");
            builder.title = entry.optString("title");
            builder.description = entry.optString("description");
            // An entry with no type field is read as URI.
            builder.sourceType = SourceType.valueOf(entry.optString("type", SourceType.URI.name()));
            items.add(builder.build());
        }
        // Placed after the loop so the saved index is checked against the loaded size; a missing
        // index gives -1.
        setCurrentIndex(json.optInt("currentIndex", -1));
    }

    /** The saved form of the playlist; PlaylistSerializer adds the time it was written. */
    JSONObject toJson() throws JSONException {
        // Entry keys match the ones the JSON constructor reads; the source URL is stored under
        // "uri".
        JSONArray array = new JSONArray();
        for (AudioItem item : items) {
            array.put(new JSONObject().put("uri", item.sourceUrl).put("title", item.title)
                    .put("description", item.description).put("type", item.sourceType.name()));
        }
        // The loading constructor takes its id from serializer.id, which PlaylistSerializer.load
        // reads from this same "id" key.
        return new JSONObject().put("id", id).put("activityClassName", activityClassName)
                .put("name", name).put("description", description)
                .put("currentIndex", currentIndex).put("playOrder", playOrder.name())
                .put("repeatMode", repeatMode.name()).put("items", array);
    }

    /** The screen's debugging hook; a playlist keeps no state shared between instances to log. */
    static void logState() {
    }

    /**
     * Whether the app holds the stations that a playlist is expanded from: the four
     * Radio5618_track_* arrays, each present and non-empty.
     */
    static boolean isExpandable(Context context) {
        // A missing array makes getStringArray throw NotFoundException, which is returned as
        // false; the four lengths are each checked for zero but never compared with each other.
        Resources res = context.getResources();
        try {
            return res.getStringArray(R.array.Radio5618_track_files).length > 0
                    && res.getStringArray(R.array.Radio5618_track_titles).length > 0
                    && res.getStringArray(R.array.Radio5618_track_descriptions).length > 0
                    && res.getStringArray(R.array.Radio5618_track_types).length > 0;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(activityClassName);
        out.writeString(name);
        out.writeString(description);
        out.writeInt(currentIndex);
        out.writeString(playOrder.name());
        out.writeString(repeatMode.name());
        out.writeString(playerState.name());
        out.writeTypedList(items);
    }

    /** The same playlist with the same entries and the same current one. */
    boolean matches(Playlist other) {
        // Compares id, current index, size and then each entry by AudioItem.isSame in order; play
        // order, repeat mode and player state are ignored.
        if (!isSamePlaylist(other) || currentIndex != other.currentIndex
                || items.size() != other.items.size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!AudioItem.isSame(items.get(i), other.items.get(i))) {
                return false;
            }
        }
        return true;
    }

    boolean differsFrom(Playlist other) {
        return !matches(other);
    }

    boolean isSamePlaylist(Playlist other) {
        // A null id never matches, not even another null id.
        return other != null && id != null && id.equals(other.id);
    }

    String getId() {
        return id;
    }

    String getActivityClassName() {
        return activityClassName;
    }

    String getName() {
        return name;
    }

    String getDescription() {
        return description;
    }

    /** The folder part of the id, where the playlist's asset files live. */
    String getFolder() {
        // For an id "radio/jazz" this gives "radio"; an id with no slash, or a null id, gives the
        // empty string.
        int slash = id == null ? -1 : id.lastIndexOf('/');
        return slash < 0 ? "" : id.substring(0, slash);
    }

    int size() {
        return items.size();
    }

    boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    boolean isCurrent(int index) {
        return isValidIndex(index) && index == currentIndex;
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    /** The current track's position in the list, as the builder takes it. */
    int getCurrentPosition() {
        return currentIndex;
    }

    void setCurrentIndex(int index) {
        // Every out-of-range value maps to -1, the no-current-entry value that isCurrent,
        // getCurrentItem and move() all rely on.
        currentIndex = isValidIndex(index) ? index : -1;
    }

    AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    String getItemUri(int index) {
        AudioItem item = getItem(index);
        return item == null ? null : item.getUri();
    }

    int indexOf(AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            // The first match wins when entries repeat; no match gives -1.
            if (AudioItem.isSame(items.get(i), item)) {
                return i;
            }
        }
        return -1;
    }

    int indexOf(String uri) {
        // A null uri returns -1 without scanning; otherwise the first entry with an equal URI
        // wins.
        for (int i = 0; uri != null && i < items.size(); i++) {
            if (uri.equals(items.get(i).getUri())) {
                return i;
            }
        }
        return -1;
    }

    PlaybackState getPlayerState() {
        return playerState;
    }

    void setPlayerState(PlaybackState state) {
        playerState = state;
    }

    PlayOrder getPlayOrder() {
        return playOrder;
    }

    void setPlayOrder(PlayOrder order) {
        playOrder = order;
    }

    RepeatMode getRepeatMode() {
        return repeatMode;
    }

    void setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
    }

    /**
     * Moves to the next entry: the following one, or in shuffle order a random other one. A track
     * that ends under ONE_TRACK stays current. Past the last entry the list wraps under
     * ALL_TRACKS, and otherwise stays. Returns whether a track is current after the move.
     */
    boolean moveToNext(AdvanceReason reason) {
        // Only TRACK_ENDED holds the track; any other reason advances even under ONE_TRACK.
        if (reason == AdvanceReason.TRACK_ENDED && repeatMode == RepeatMode.ONE_TRACK) {
            return isValidIndex(currentIndex);
        }
        return move(1);
    }

    boolean moveToPrevious() {
        return move(-1);
    }

    private boolean move(int step) {
        // In shuffle order with size 4 and current 1, nextInt(3) gives 0..2, and 1 and 2 shift up
        // to 2 and 3, so each index other than 1 is equally likely.
        int size = items.size();
        // Shuffle ignores both step and repeat mode, so previous also jumps at random and never
        // reports an end; with one entry or none it falls through to sequential stepping.
        if (playOrder == PlayOrder.SHUFFLE && size > 1) {
            if (isValidIndex(currentIndex)) {
                int index = random.nextInt(size - 1);
                currentIndex = index >= currentIndex ? index + 1 : index;
            } else {
                // With no current entry, any index can come up, including every index in a
                // one-entry-per-draw sense.
                currentIndex = random.nextInt(size);
            }
            return true;
        }
        int index = currentIndex + step;
        // Stepping past either end fails unless ALL_TRACKS is set, which wraps: size 3, index 2,
        // step 1 gives 3, which wraps to 0. From -1, next gives 0, and previous gives -2, which
        // wraps to size-1.
        if (index < 0 || index >= size) {
            // An empty list never wraps, so currentIndex stays -1 and the call returns false.
            if (repeatMode != RepeatMode.ALL_TRACKS || size == 0) {
                return false;
            }
            index = index < 0 ? size - 1 : 0;
        }
        // Only reached on success; a false return leaves currentIndex unchanged.
        currentIndex = index;
        return true;
    }
}
