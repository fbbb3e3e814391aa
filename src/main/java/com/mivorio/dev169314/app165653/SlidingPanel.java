/*
 * A LinearLayout that reads a slide duration from the SlidingPanel styleable, falling back to 300
 * ms, and loads the fade animation in its constructor. It also holds an animation listener and a
 * SavedState that parcels one int panel state after the base view state.
 */
package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {
  private int duration = 300;
  private boolean isOpen = false;
  private Animation slideAnimation = null;

  public SlidingPanel(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel,
        0, 0);
    // Defaults to 300 ms when the attribute is missing.
    duration = a.getInt(R.styleable.SlidingPanel_duration, 300);

    // A TypedArray must be recycled after reading, so it returns to the shared pool.
    a.recycle();

    slideAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
  }

  Animation.AnimationListener animationListener = new PanelAnimationListener(this);

  static class SavedState extends View.BaseSavedState {
    int panelState;

    /**
     * Reads in the same order that writeToParcel writes: first the base state, then panelState.
     */
    private SavedState(Parcel in) {
      super(in);
      panelState = in.readInt();
    }

    /**
     * The ignored byte only tells this constructor apart from the private one. It lets
     * SavedStateCreator build instances.
     */
    SavedState(Parcel in, byte ignored) {
      this(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeInt(panelState);
    }

    public static final Parcelable.Creator CREATOR = new SavedStateCreator();
  }
}
