/*
 * When the dialog is cancelled, stops any pending track-info lookup, forgets its item and removes
 * the getting-track-info dialog.
 */
package com.mivorio.dev169314.app165653;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener
{
    final Radio5618 activity;
    
    CancelTaskListener(final Radio5618 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        // With no task pending, cancelling does nothing further.
        if (this.activity.infoTask != null) {
            this.activity.infoTask.cancel(true);
            this.activity.trackInfoItem = null;
            this.activity.infoTask = null;
            this.activity.removeDialog(Radio5618.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
