/*
 * Opens the detailed track-info dialog using only the item's own title and description, with
 * artist, album, year and stream text blank. It first removes the progress dialog and clears the
 * pending task and item, then resets the scroll to the top before showing the dialog.
 */
package com.mivorio.dev169314.app165653;

final class ShowTrackInfoRunnable implements Runnable
{
    final Radio5618 activity;
    final AudioItem item;
    
    ShowTrackInfoRunnable(final Radio5618 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void run() {
        this.activity.removeDialog(Radio5618.DIALOG_GETTING_TRACK_INFO);
        this.activity.infoTask = null;
        this.activity.trackInfoItem = null;
        this.activity.infoTitle = this.item.getTitle();
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoYear = "";
        this.activity.infoShoutcast = "";
        this.activity.infoDescription = this.item.getDescription();
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(Radio5618.DIALOG_TRACK_INFO_DETAILED);
    }
}
