/*
 * Processes a stream info result for AudioService. The primary stream URL, or failing that the
 * fallback URL, becomes the current item's stream URL. Another stream info request is scheduled
 * while the retry count stays below a network-dependent limit. Only a missing primary URL
 * increments the retry count, and onStreamInfoFinished runs in every case.
 */
package com.mivorio.dev169314.app165653;

final class UrlResolveCallback implements StreamInfoListener
{
    final AudioService service;
    UrlResolveCallback(AudioService service)
    {
        this.service = service;
    }

    @Override
    public final void onStreamInfo(String streamUrl, String fallbackUrl)
    {
        long delay;
        int maxRetries;
        boolean networkUsable = NetworkUtils.isNetworkUsable(this.service);
        if (networkUsable) {
            delay = AudioService.STREAM_INFO_DELAY_CONNECTED;
        } else {
            delay = AudioService.STREAM_INFO_DELAY_DISCONNECTED;
        }
        // The success delay is at least 10 seconds; for example, a constant of 5000 ms becomes
        // 10000.
        if (delay < 10000) {
            delay = 10000;
        }
        // An empty string or the literal unspecified, in any letter case, counts as no URL.
        if (streamUrl != null && !"".equals(streamUrl) && !"unspecified".equalsIgnoreCase(streamUrl)) {
            if (this.service.currentItem == null || !streamUrl.equals(this.service.currentItem.getStreamUrl())) {
                AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                builder.streamUrl = streamUrl;
                this.service.currentItem = builder.build();
                this.service.updateNotification(this.service.getNotificationText());
                this.service.notifyItemChanged();
            }
            this.service.onStreamUrlResolved();
        } else {
            if (fallbackUrl != null && !"".equals(fallbackUrl) && !"unspecified".equalsIgnoreCase(fallbackUrl)) {
                if (this.service.currentItem == null || !fallbackUrl.equals(this.service.currentItem.getStreamUrl())) {
                    AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                    builder.streamUrl = fallbackUrl;
                    this.service.currentItem = builder.build();
                    this.service.updateNotification(this.service.getNotificationText());
                    this.service.notifyItemChanged();
                }
            }
            // Counted even when the fallback URL was applied.
            this.service.streamInfoRetries = this.service.streamInfoRetries + 1;
            if (networkUsable) {
                delay = AudioService.STREAM_RETRY_DELAY_CONNECTED;
            } else {
                delay = AudioService.STREAM_RETRY_DELAY_DISCONNECTED;
            }
            // The retry delay is capped at 60 seconds, unlike the success delay, which has a
            // floor.
            if (delay > 60000) {
                delay = 60000;
            }
        }
        this.service.clearStreamInfoTask();
        if (networkUsable) {
            maxRetries = AudioService.MAX_STREAM_RETRIES_CONNECTED;
        } else {
            maxRetries = AudioService.MAX_STREAM_RETRIES_DISCONNECTED;
        }
        // For example, with a limit of 3, a request is rescheduled after retry counts 1 and 2 but
        // not after 3.
        if (this.service.streamInfoRetries < maxRetries) {
            this.service.scheduleStreamInfoRequest(this.service.currentItem.getSourceUrl(), delay);
        }
        this.service.onStreamInfoFinished();
    }
}
