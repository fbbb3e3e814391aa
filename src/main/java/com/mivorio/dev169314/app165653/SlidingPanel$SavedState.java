package com.mivorio.dev169314.app165653;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SlidingPanel$SavedState extends View.BaseSavedState {
  int panelState;

  private SlidingPanel$SavedState(Parcel in) {
    super(in);
    // Must be read in the same order it is written: superclass state first, then panelState.
    panelState = in.readInt();
  }

  SlidingPanel$SavedState(Parcel in, byte ignored) {
    this(in);
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    out.writeInt(panelState);
  }

  public static final Parcelable.Creator CREATOR = new SavedStateCreator();
}
