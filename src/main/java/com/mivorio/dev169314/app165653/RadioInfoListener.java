/*
 * Builds the track-info text for a radio stream from a media info result and opens the detailed
 * dialog. With usable info, the title gains the current song and a block of stream statistics is
 * built; with null or the shared empty instance, only the item title is used. Artist, album and
 * year are always blank here.
 */
package com.mivorio.dev169314.app165653;

final class RadioInfoListener implements MediaInfoListener
{
    final Radio5618 activity;
    final AudioItem item;
    
    RadioInfoListener(final Radio5618 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onMediaInfo(final MediaInfo mediaInfo) {
        this.activity.removeDialog(Radio5618.DIALOG_GETTING_TRACK_INFO);
        this.activity.infoTask = null;
        // Compared by reference, so only the exact instance returned by MediaInfo.empty() counts
        // as empty.
        if (mediaInfo != null && mediaInfo != MediaInfo.empty()) {
            final String lineSeparator = System.getProperty("line.separator");
            // A title "T" with current song "S" becomes T, two line separators, then S, leaving a
            // blank line between them.
            if (mediaInfo.getCurrentSong().length() > 0) {
                this.activity.infoTitle = this.item.getTitle() + lineSeparator + lineSeparator + mediaInfo.getCurrentSong();
            }
            else {
                this.activity.infoTitle = this.item.getTitle();
            }
            String statusLine;
            // Any non-zero status reads as online, and zero as offline.
            if (mediaInfo.getStatus() != 0) {
                statusLine = "Status: online";
            }
            else {
                statusLine = "Status: offline";
            }
            this.activity.infoShoutcast = statusLine + lineSeparator + "Current Listeners: " + mediaInfo.getCurrentListeners() + " (" + mediaInfo.getUniqueListeners() + " unique)" + lineSeparator + "Peak Listeners: " + mediaInfo.getPeakListeners() + lineSeparator + "Max Listeners: " + mediaInfo.getMaxListeners() + lineSeparator + "Bitrate: " + mediaInfo.getBitrate();
        }
        else {
            this.activity.infoTitle = this.item.getTitle();
            this.activity.infoShoutcast = "";
        }
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoYear = "";
        this.activity.infoDescription = this.item.getDescription();
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.trackInfoItem = null;
        this.activity.showDialog(Radio5618.DIALOG_TRACK_INFO_DETAILED);
    }
}
