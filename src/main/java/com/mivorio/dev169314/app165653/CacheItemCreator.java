/*
 * Parcelable creator that rebuilds CacheItem objects from a Parcel and allocates typed CacheItem
 * arrays.
 */
package com.mivorio.dev169314.app165653;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new CacheItem(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CacheItem[size];
    }
}
