/*
 * Parcelable creator that rebuilds AudioItem objects from a Parcel and allocates typed AudioItem
 * arrays.
 */
package com.mivorio.dev169314.app165653;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new AudioItem(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AudioItem[size];
    }
}
