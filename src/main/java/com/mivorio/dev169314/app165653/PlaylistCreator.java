package com.mivorio.dev169314.app165653;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * createFromParcel rebuilds a Playlist from the parcel; newArray returns size null entries.
 */
final class PlaylistCreator implements Parcelable.Creator
{

    PlaylistCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new Playlist(parcel, (byte)0);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new Playlist[size];
    }
}
