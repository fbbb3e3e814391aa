/*
 * Clears the activity's showingTrackInfo flag when the dialog it is attached to is cancelled, such
 * as by the back key or an outside touch.
 */
package com.mivorio.dev169314.app165653;

import android.content.DialogInterface;

final class CancelFlagListener implements DialogInterface.OnCancelListener
{
    final Radio5618 activity;
    
    CancelFlagListener(final Radio5618 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        this.activity.showingTrackInfo = false;
    }
}
