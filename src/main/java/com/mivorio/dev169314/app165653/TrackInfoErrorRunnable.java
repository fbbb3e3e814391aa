/*
 * Closes the getting-track-info progress dialog and shows a long toast saying the track info could
 * not be fetched.
 */
package com.mivorio.dev169314.app165653;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable
{
    final Radio5618 activity;
    
    TrackInfoErrorRunnable(final Radio5618 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        this.activity.removeDialog(Radio5618.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(this.activity, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}
