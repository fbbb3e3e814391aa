/*
 * Each run flips the current-time label between visible and invisible and records the phase in
 * timeHidden; repeating the blink is up to whoever posts the runnable.
 */
package com.mivorio.dev169314.app165653;

import android.view.View;

final class BlinkRunnable implements Runnable
{
    final Radio5618 activity;
    
    BlinkRunnable(final Radio5618 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        if (this.activity.currentTimeView != null) {
            if (this.activity.timeHidden) {
                // Invisible still keeps the view's layout space, so nothing shifts.
                this.activity.currentTimeView.setVisibility(View.VISIBLE);
            }
            else {
                this.activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
            // Flipped only when the view exists, so the flag stays in step with the visibility.
            this.activity.timeHidden = !this.activity.timeHidden;
        }
    }
}
