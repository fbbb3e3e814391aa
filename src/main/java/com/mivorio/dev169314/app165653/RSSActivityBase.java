/*
 * Base for feed screens. onCreate finds or adds the channel row for getFeedUrl(), queries its
 * entries, gives the subclass an EntryCursorAdapter, registers for feed-status broadcasts and
 * starts a fetch on first creation. Subclasses supply the views, layout and content mode through
 * the abstract methods. onDestroy unregisters the receiver and closes the cursor. A fetch runs in
 * RssService, and FeedStatusReceiver reports its start and end through onFeedStatus.
 */
package com.mivorio.dev169314.app165653;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * A feed screen: the entries of the channel stored for getFeedUrl(), newest first, refreshed
 * through RssService.
 */
public abstract class RSSActivityBase extends SherlockActivity {
    /**
     * The actions the feed receiver listens for; the filter also requires CATEGORY_DEFAULT.
     */
    static final String FEED_STARTING = "com.mivorio.dev169314.app165653.intent.action.FEED_STARTING";
    static final String FEED_PROCESSED = "com.mivorio.dev169314.app165653.intent.action.FEED_PROCESSED";
    static final String EXTRA_CHANNEL_ID = "CHANNEL_ID";
    static final String EXTRA_ENTRY_ID = "ENTRY_ID";

    /** The channel's entries, as the list shows them. */
    protected Cursor cursor;
    /**
     * -1 until onCreate resolves the channel.
     */
    protected long channelId = -1;
    private BroadcastReceiver feedReceiver;

    protected abstract RssContentMode getContentMode();

    protected abstract void setEntryAdapter(EntryCursorAdapter adapter);

    protected abstract String getFeedUrl();

    protected abstract boolean showMediaRows();

    protected abstract boolean showDescriptions();

    protected abstract int getRowLayout();

    protected abstract ListView getEntryListView();

    protected abstract void showRefreshing();

    protected abstract void hideRefreshing();

    protected abstract Class getContentActivityClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel must be resolved first, since queryEntries and refreshFeed both use
        // channelId.
        channelId = findOrAddChannel(getContentResolver(), getFeedUrl());
        cursor = queryEntries(getContentResolver(), channelId);
        ListView listView = getEntryListView();
        if (showMediaRows()) {
            // The extra byte argument selects EntryCursorAdapter's media-row constructor.
            setEntryAdapter(new EntryCursorAdapter(this, cursor, listView, getRowLayout(), (byte) 0));
        } else {
            setEntryAdapter(new EntryCursorAdapter(this, cursor, listView, getRowLayout()));
        }

        feedReceiver = new FeedStatusReceiver(this);
        IntentFilter filter = new IntentFilter(FEED_STARTING);
        filter.addAction(FEED_PROCESSED);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The flag form exists from Android 13; RECEIVER_NOT_EXPORTED accepts only broadcasts from
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(feedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(feedReceiver, filter);
        }
        // Only the first creation fetches; a recreated screen shows the entries already stored.
        if (savedInstanceState == null) {
            refreshFeed();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the receiver is not leaked after the screen
        // ends.
        unregisterReceiver(feedReceiver);
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            refreshFeed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Fetches the feed again; the entries reach the list through the provider. */
    void refreshFeed() {
        Intent intent = new Intent(this, RssService.class);
        intent.putExtra("URL", getFeedUrl());
        // The literal "CHANNEL_ID" key equals EXTRA_CHANNEL_ID's value.
        intent.putExtra("CHANNEL_ID", channelId);
        intent.putExtra("MEDIA_SUPPORT", showMediaRows());
        intent.putExtra("FLICKR_ACTIVITY", false);
        intent.putExtra("YOU_TUBE_FEED", false);
        startService(intent);
    }

    /** Called by FeedStatusReceiver: whether a fetch has started (else it has ended). */
    void onFeedStatus(boolean starting) {
        if (starting) {
            showRefreshing();
        } else {
            hideRefreshing();
        }
    }

    /** Opens the entry at the cursor position; a position without a row opens nothing. */
    protected void openEntry(int position) {
        // Only SHOW_RSS_CONTENT opens entries, and moveToPosition returns false for a position
        // outside the cursor.
        if (getContentMode() == RssContentMode.SHOW_RSS_CONTENT && cursor != null
                && cursor.moveToPosition(position)) {
            Intent intent = new Intent(this, getContentActivityClass());
            intent.putExtra(EXTRA_CHANNEL_ID, channelId);
            // The content screen locates its starting page from this entry id.
            intent.putExtra(EXTRA_ENTRY_ID, cursor.getLong(cursor.getColumnIndexOrThrow(EntriesColumns._ID)));
            startActivity(intent);
        }
    }

    /** The _id of the channel whose link is the feed URL, added when there is none. */
    static long findOrAddChannel(ContentResolver resolver, String feedUrl) {
        // The channel is matched by its link column against the feed URL.
        Cursor c = resolver.query(ChannelsColumns.CONTENT_URI, new String[] {ChannelsColumns._ID},
                "link=?", new String[] {feedUrl}, null);
        try {
            // When several rows share the link, the first one returned wins.
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // A new channel is created with only its link set.
        ContentValues values = new ContentValues();
        values.put("link", feedUrl);
        Uri uri = resolver.insert(ChannelsColumns.CONTENT_URI, values);
        // parseId reads the numeric id at the end of the inserted row's URI.
        return ContentUris.parseId(uri);
    }

    /** A channel's entries, newest first. */
    static Cursor queryEntries(ContentResolver resolver, long channelId) {
        // A null projection returns all columns; "pubdate DESC" sorts newest first, the order the
        // list and the pager share.
        return resolver.query(EntriesColumns.CONTENT_URI, null, "channel_id=?",
                new String[] {String.valueOf(channelId)}, "pubdate DESC");
    }
}
