/*
 * Connects the pull-to-refresh list to the activity: each pull calls refreshFeed on the activity
 * held here.
 */
package com.mivorio.dev169314.app165653;

/**
 * Fetches the feed again when the list is pulled down.
 */
final class FeedRefreshListener implements PullToRefreshListView.OnRefreshListener {
    private final Youtube75333 activity;

    FeedRefreshListener(Youtube75333 activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshFeed();
    }
}
