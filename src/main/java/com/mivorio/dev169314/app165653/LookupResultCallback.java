/*
 * Handles a lookup result for AudioService: a non-empty result replaces the current item's stream
 * URL, refreshes the notification and signals the item change. onLookupFinished runs in every
 * case.
 */
package com.mivorio.dev169314.app165653;

final class LookupResultCallback implements LookupListener
{
    final AudioService service;

    LookupResultCallback(AudioService audioService)
    {
        this.service = audioService;
    }

    @Override
    public final void onLookupResult(LookupResult result)
    {
        if (result != null && result != LookupResult.empty()) {
            AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
            builder.streamUrl = result.getStreamUrl();
            this.service.currentItem = builder.build();
            this.service.updateNotification(this.service.getNotificationText());
            this.service.notifyItemChanged();
        }
        this.service.onLookupFinished();
    }
}
