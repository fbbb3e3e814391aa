/*
 * Watches an animation on a SlidingPanel and makes the panel INVISIBLE when it ends; the start and
 * repeat callbacks do nothing.
 */
package com.mivorio.dev169314.app165653;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the panel once its animation (a fade out) has run.
 */
final class PanelAnimationListener implements Animation.AnimationListener {
    final SlidingPanel panel;

    PanelAnimationListener(SlidingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE, so the panel keeps its place in the layout.
        panel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
