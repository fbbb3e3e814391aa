/*
 * Receives the result of a track lookup for a playlist item and shows it. The progress dialog and
 * pending task are cleared, the item's title and description are copied, and artist, album and
 * year come from the result. The detailed track-info dialog is opened last, with its scroll reset
 * to the top.
 */
package com.mivorio.dev169314.app165653;

final class PlaylistInfoListener implements LookupListener
{
    final Radio5618 activity;
    final AudioItem item;
    
    PlaylistInfoListener(final Radio5618 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onLookupResult(final LookupResult lookupResult) {
        this.activity.removeDialog(Radio5618.DIALOG_GETTING_TRACK_INFO);
        this.activity.infoTask = null;
        this.activity.infoTitle = this.item.getTitle();
        if (lookupResult != null) {
            this.activity.infoArtist = lookupResult.getArtist();
            this.activity.infoAlbum = lookupResult.getAlbum();
            this.activity.infoYear = lookupResult.getYear();
        }
        else {
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoYear = "";
        }
        this.activity.infoShoutcast = "";
        this.activity.infoDescription = this.item.getDescription();
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.trackInfoItem = null;
        this.activity.showDialog(Radio5618.DIALOG_TRACK_INFO_DETAILED);
    }
}
