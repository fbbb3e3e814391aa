/*
 * Holds one cached file's details and carries them between components as a Parcelable, built
 * either from a builder or read back from a parcel.
 */
package com.mivorio.dev169314.app165653;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Details of a cached file: its size, media type, whether it is valid, and its data.
 */
public final class CacheItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new CacheItemCreator();

    final int size;
    final MediaType mediaType;
    final boolean valid;
    final String data;

    CacheItem(CacheItemBuilder builder, byte unused) {
        size = builder.size;
        mediaType = builder.mediaType;
        valid = builder.valid;
        data = builder.data;
    }

    CacheItem(Parcel in, byte unused) {
        size = in.readInt();
        String type = in.readString();
        // The type travels as its constant name, so a null type stays null and any other name is
        // turned back by valueOf.
        mediaType = type != null ? MediaType.valueOf(type) : null;
        // Validity is sent as an int, 1 for true and 0 for false, and any non-zero value reads
        // back as true.
        valid = in.readInt() != 0;
        data = in.readString();
    }

    /**
     * An item made from a builder with nothing set on it.
     */
    static CacheItem empty() {
        return new CacheItemBuilder().build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in the parcel constructor: size, type name,
        // validity flag, then data.
        out.writeInt(size);
        out.writeString(mediaType != null ? mediaType.name() : null);
        out.writeInt(valid ? 1 : 0);
        out.writeString(data);
    }
}
