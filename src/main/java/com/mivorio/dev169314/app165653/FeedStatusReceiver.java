/*
 * Turns each broadcast it receives into a call to onFeedStatus on the activity it was built with.
 */
package com.mivorio.dev169314.app165653;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes RssService's FEED_STARTING and FEED_PROCESSED broadcasts to the feed screen.
 */
final class FeedStatusReceiver extends BroadcastReceiver {
    private final RSSActivityBase activity;

    FeedStatusReceiver(RSSActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the STARTING extra counts as processed (false).
        activity.onFeedStatus(intent.getBooleanExtra("STARTING", false));
    }
}
