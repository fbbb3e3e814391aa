package com.mivorio.dev169314.app165653;

import android.content.Intent;

/**
 * Passes each choice of the provider's history model on to the provider's ShareTargetListener;
 * the model then records and starts it.
 */
final class ShareHistoryUpdater implements ShareHistoryListener {
    final ShareActionProvider provider;

    ShareHistoryUpdater(ShareActionProvider provider, byte unused) {
        this.provider = provider;
    }

    @Override
    public boolean onChooseActivity(ShareHistoryModel model, Intent intent) {
        if (provider.listener != null) {
            provider.listener.onShareTargetSelected(provider, intent);
        }
        return false;
    }
}
