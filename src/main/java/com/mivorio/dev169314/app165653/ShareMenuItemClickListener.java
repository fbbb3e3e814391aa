/*
 * Looks up the shared model for the provider's history file, records the choice and starts the
 * chosen activity from the provider's context.
 */
package com.mivorio.dev169314.app165653;

import com.actionbarsherlock.view.MenuItem;

/**
 * Starts the share target of a submenu item, whose id is the target's index in the model.
 */
final class ShareMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final ShareActionProvider provider;

    ShareMenuItemClickListener(ShareActionProvider provider, byte unused) {
        this.provider = provider;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ShareHistoryModel model = ShareHistoryModel.get(provider.context, provider.historyFileName);
        // chooseActivity() tells the listener and rewrites the history before startActivity()
        // runs; returning true marks the click as handled.
        provider.context.startActivity(model.chooseActivity(item.getItemId()));
        return true;
    }
}
