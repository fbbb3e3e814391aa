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
        // With no task running, cancelling does nothing more. The dialog is removed only after the
        // task is cancelled.
        if (this.activity.infoTask != null) {
            this.activity.infoTask.cancel(true);
            Radio5618.access$5000(this.activity);
            Radio5618.access$4200(this.activity);
            this.activity.removeDialog(3);
        }
    }
}
