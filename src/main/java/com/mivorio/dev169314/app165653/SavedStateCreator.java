/*
 * The Parcelable.Creator for SlidingPanel.SavedState: createFromParcel() builds a state from the
 * parcel through its package-private constructor, and newArray() makes arrays of it.
 */
package com.mivorio.dev169314.app165653;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a SlidingPanel's saved state back from a parcel.
 */
final class SavedStateCreator implements Parcelable.Creator<SlidingPanel.SavedState> {
    @Override
    public SlidingPanel.SavedState createFromParcel(Parcel in) {
        return new SlidingPanel.SavedState(in, (byte) 0);
    }

    @Override
    public SlidingPanel.SavedState[] newArray(int size) {
        return new SlidingPanel.SavedState[size];
    }
}
