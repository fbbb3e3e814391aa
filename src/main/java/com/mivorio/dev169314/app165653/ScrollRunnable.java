/*
 * Scrolls the given scroll view to the activity's saved track-info position, trackInfoScrollY,
 * keeping x at 0; the info listeners reset that value to 0 before each new dialog.
 */
package com.mivorio.dev169314.app165653;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable
{
    final Radio5618 activity;
    final ScrollView scrollView;
    
    ScrollRunnable(final Radio5618 activity, final ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }
    
    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
