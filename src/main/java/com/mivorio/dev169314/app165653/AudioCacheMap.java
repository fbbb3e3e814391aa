/*
 * Audio cache index guarded by the map's own monitor: a LinkedHashMap from source URI to an Entry
 * that holds the status, file path, cached flag, progress and CacheItem. Setters create a missing
 * entry, while getters only look one up and fall back to NONE, "", false or an empty item. The
 * same fields are written two ways: through writeToParcel and CREATOR for passing the map in
 * Intents, and through writeTo and readFrom for the versioned cache file, both in insertion order.
 * Status changes are reported to a single CacheListener outside the lock.
 */
package com.mivorio.dev169314.app165653;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The audio cache: an entry per source URI, with its download status, its file under the cache
 * folder, whether that file is cached, the progress and the item details. The listener is told of
 * every status change. The map travels as a Parcel and is stored by writeTo / readFrom.
 */
public final class AudioCacheMap implements AudioCacheStore, Parcelable {
    /**
     * A single shared instance; since the map is mutable, anything written to it is seen by every
     * holder.
     */
    public static final AudioCacheMap EMPTY_CACHE = new AudioCacheMap();

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel in) {
            AudioCacheMap map = new AudioCacheMap();
            // Reads the fields in exactly the order writeToParcel writes them; any mismatch would
            // misread every later entry.
            for (int n = in.readInt(); n > 0; n--) {
                Entry e = map.entry(in.readString());
                e.status = DownloadStatus.valueOf(in.readString());
                e.path = in.readString();
                e.cached = in.readInt() != 0;
                e.progress = in.readInt();
                // CacheItem reads its own fields from the parcel here, matching
                // e.item.writeToParcel on the writing side.
                e.item = new CacheItem(in, (byte) 0);
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };

    /**
     * The first int of the cache file; readFrom rejects any other value, so a change of format
     * needs a new number.
     */
    private static final int FILE_VERSION = 1;

    /**
     * The defaults match what the getters return for an unknown URI, so a fresh entry looks the
     * same as no entry.
     */
    static final class Entry {
        DownloadStatus status = DownloadStatus.NONE;
        String path = "";
        boolean cached;
        int progress;
        CacheItem item = CacheItem.empty();
    }

    /**
     * Insertion order is kept, so parcels and files list entries in the order their URIs were
     * first set.
     */
    private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();
    private CacheListener listener;

    /**
     * Get-or-create. Callers hold the lock, except CREATOR and readFrom, which fill a map no other
     * thread can see yet.
     */
    private Entry entry(String uri) {
        Entry e = entries.get(uri);
        if (e == null) {
            e = new Entry();
            entries.put(uri, e);
        }
        return e;
    }

    @Override
    public synchronized DownloadStatus getStatus(String uri) {
        Entry e = entries.get(uri);
        return e != null ? e.status : DownloadStatus.NONE;
    }

    @Override
    public void setStatus(String uri, DownloadStatus status) {
        CacheListener tell;
        synchronized (this) {
            Entry e = entry(uri);
            // Only a real change notifies; setting the same status twice is silent.
            if (e.status == status) {
                return;
            }
            e.status = status;
            // The listener is read under the lock but called after the lock is released, so the
            // callback runs without holding the map's monitor.
            tell = listener;
        }
        if (tell != null) {
            tell.onStatusChanged(uri, status);
        }
    }

    @Override
    public String getCacheDirPath() {
        return Environment.getExternalStorageDirectory() + "/Android/data/com.mivorio.dev169314.app165653/cache";
    }

    @Override
    public synchronized String getFilePath(String uri) {
        Entry e = entries.get(uri);
        return e != null ? e.path : "";
    }

    @Override
    public String createFilePath(String uri) {
        // The path is getCacheDirPath() plus getFileName(uri). It is not recorded in the entry;
        // only setFilePath stores a path.
        return new File(getCacheDirPath(), getFileName(uri)).getPath();
    }

    /**
     * The MD5 of the URI in hex, with the URI's file extension, if any.
     */
    @Override
    public String getFileName(String uri) {
        StringBuilder name = new StringBuilder();
        try {
            // MD5 of the URI's UTF-8 bytes, each byte written as two lowercase hex digits, which
            // gives 32 characters; the same URI always maps to the same name.
            for (byte b : MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))) {
                // The mask b & 0xff turns negative bytes into 0–255, so each byte prints as 00 to
                // ff without a sign.
                name.append(String.format("%02x", b & 0xff));
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            // Neither exception is expected, because MD5 and UTF-8 are available on every Java
            // platform, so both are rethrown unchecked.
            throw new IllegalStateException(e);
        }
        // Example: a URI ending in "/song.mp3" gets the hash followed by ".mp3", and a URI without
        // an extension gets the bare hash.
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri);
        if (ext != null && ext.length() > 0) {
            name.append('.').append(ext);
        }
        return name.toString();
    }

    @Override
    public synchronized void setFilePath(String uri, String path) {
        // Null is stored as "", so getFilePath never returns null.
        entry(uri).path = path != null ? path : "";
    }

    @Override
    public synchronized boolean isCached(String uri) {
        Entry e = entries.get(uri);
        return e != null && e.cached;
    }

    @Override
    public synchronized void setCached(String uri, boolean cached) {
        entry(uri).cached = cached;
    }

    @Override
    public synchronized boolean isKnown(String uri) {
        return entries.containsKey(uri);
    }

    @Override
    public synchronized CacheItem getItem(String uri) {
        Entry e = entries.get(uri);
        return e != null ? e.item : CacheItem.empty();
    }

    @Override
    public void setItemStatus(String uri, int position, DownloadStatus status) {
        // Progress is set before the status, so it is already stored when setStatus notifies the
        // listener.
        setProgress(uri, position);
        setStatus(uri, status);
    }

    @Override
    public synchronized void setProgress(String uri, int progress) {
        entry(uri).progress = progress;
    }

    @Override
    public synchronized void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel out, int flags) {
        // The entry count comes first, so CREATOR knows how many records follow.
        out.writeInt(entries.size());
        for (Map.Entry<String, Entry> me : entries.entrySet()) {
            Entry e = me.getValue();
            out.writeString(me.getKey());
            out.writeString(e.status.name());
            out.writeString(e.path);
            out.writeInt(e.cached ? 1 : 0);
            out.writeInt(e.progress);
            e.item.writeToParcel(out, flags);
        }
    }

    /**
     * Writes the entries in the cache file's format, which readFrom reads back.
     */
    synchronized void writeTo(DataOutputStream out) throws IOException {
        // File layout: the version and the count, then for each entry the URI, status name, path,
        // cached flag, progress, item size, media type name, valid flag and data.
        out.writeInt(FILE_VERSION);
        out.writeInt(entries.size());
        for (Map.Entry<String, Entry> me : entries.entrySet()) {
            Entry e = me.getValue();
            // writeUTF limits each string to 65535 encoded bytes and throws UTFDataFormatException
            // beyond that, which AudioCacheSaver reports as ERROR.
            out.writeUTF(me.getKey());
            out.writeUTF(e.status.name());
            out.writeUTF(e.path);
            out.writeBoolean(e.cached);
            out.writeInt(e.progress);
            out.writeInt(e.item.size);
            // writeUTF cannot take null, so a null media type and null data are written as "".
            // readFrom maps an empty type back to null, while data comes back as an empty string.
            out.writeUTF(e.item.mediaType != null ? e.item.mediaType.name() : "");
            out.writeBoolean(e.item.valid);
            out.writeUTF(e.item.data != null ? e.item.data : "");
        }
    }

    /**
     * Reads a map that writeTo wrote; an unknown status or media type name throws
     * IllegalArgumentException.
     */
    static AudioCacheMap readFrom(DataInputStream in) throws IOException {
        // The version is checked before anything else, so a file in another format fails at once
        // with IOException.
        if (in.readInt() != FILE_VERSION) {
            throw new IOException("Unknown cache file version");
        }
        AudioCacheMap map = new AudioCacheMap();
        // A count of zero or less yields an empty map.
        for (int n = in.readInt(); n > 0; n--) {
            Entry e = map.entry(in.readUTF());
            e.status = DownloadStatus.valueOf(in.readUTF());
            e.path = in.readUTF();
            e.cached = in.readBoolean();
            e.progress = in.readInt();
            // The item is rebuilt through CacheItemBuilder from the four stored fields.
            CacheItemBuilder b = new CacheItemBuilder();
            b.size = in.readInt();
            String type = in.readUTF();
            b.mediaType = type.length() > 0 ? MediaType.valueOf(type) : null;
            b.valid = in.readBoolean();
            b.data = in.readUTF();
            e.item = b.build();
        }
        return map;
    }
}
