package com.mivorio.dev169314.app165653;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * createFromParcel rebuilds a Playlist from the parcel; newArray returns an array of i null
 * entries.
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
    public final Object[] newArray(int i)
    {
        return new Playlist[i];
    }
}
