/*
 * Forwards each choice to the provider's listener, passing the provider as the source.
 */
package com.mivorio.dev169314.app165653;

import android.content.Intent;

/**
 * Passes each choice of the provider's history model on to the provider's ShareTargetListener
 * (the provider attaches it only once that listener is set).
 */
final class ShareHistoryUpdater implements ShareHistoryListener {
    final ShareActionProvider provider;

    ShareHistoryUpdater(ShareActionProvider provider, byte unused) {
        this.provider = provider;
    }

    @Override
    public void onChooseActivity(Intent intent) {
        // The listener is read at each call, so it must be set by then.
        provider.listener.onShareTargetSelected(provider, intent);
    }
}
