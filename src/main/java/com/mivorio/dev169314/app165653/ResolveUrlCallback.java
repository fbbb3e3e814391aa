/*
 * Handles the media info result for AudioService's current item. A non-empty stream URL replaces
 * the item's stream URL when it differs, and the next media info request is scheduled with a delay
 * chosen by network state. Any other result falls back to requesting stream info for the stream
 * source.
 */
package com.mivorio.dev169314.app165653;

final class ResolveUrlCallback implements MediaInfoListener
{
    final AudioService service;
    ResolveUrlCallback(AudioService service)
    {
        this.service = service;
    }

    @Override
    public final void onMediaInfo(MediaInfo mediaInfo)
    {
        long delay;
        // The finished task is cleared first, on both the success path and the fallback path.
        this.service.clearMediaInfoTask();
        if (mediaInfo != null && mediaInfo != MediaInfo.empty()) {
            String streamUrl = mediaInfo.getStreamUrl();
            if (streamUrl != null && !"".equals(streamUrl)) {
                // Rebuilding only on a change avoids a redundant notification update and
                // item-changed signal.
                if (this.service.currentItem == null || !streamUrl.equals(this.service.currentItem.getStreamUrl())) {
                    AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                    builder.streamUrl = streamUrl;
                    this.service.currentItem = builder.build();
                    this.service.updateNotification(this.service.getNotificationText());
                    this.service.notifyItemChanged();
                }
                delay = NetworkUtils.isNetworkUsable(this.service) ? AudioService.MEDIA_INFO_DELAY_CONNECTED : AudioService.MEDIA_INFO_DELAY_DISCONNECTED;
                this.service.scheduleMediaInfoRequest(this.service.currentItem.getSourceUrl(), delay);
                return;
            }
        }
        if (this.service.streamSource != null) {
            this.service.requestStreamInfo(this.service.streamSource.getUrl());
        }
    }
}
