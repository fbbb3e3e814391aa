/*
 * Clears showingTrackInfo when any button of the dialog it is attached to is pressed; the which
 * argument is ignored.
 */
package com.mivorio.dev169314.app165653;

import android.content.DialogInterface;

final class ClickFlagListener implements DialogInterface.OnClickListener
{
    final Radio5618 activity;
    
    ClickFlagListener(final Radio5618 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        this.activity.showingTrackInfo = false;
    }
}
