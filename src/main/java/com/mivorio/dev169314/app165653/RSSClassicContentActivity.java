/*
 * Shows a channel's entries in a WebViewPager. The entries are queried the same way and in the
 * same newest-first order as the list, so a page index equals a list position. findEntry maps the
 * tapped entry's id to its cursor row to choose the first page. The cursor feeds the pager adapter
 * until onDestroy closes it.
 */
package com.mivorio.dev169314.app165653;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The entry screen: one page per entry of the channel, in the list's order, starting at the
 * tapped entry; swiping moves to the next or previous one.
 */
public class RSSClassicContentActivity extends SherlockFragmentActivity {
    private Cursor cursor;
    WebViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_classic_content);
        Intent intent = getIntent();
        cursor = RSSActivityBase.queryEntries(getContentResolver(),
                intent.getLongExtra(RSSActivityBase.EXTRA_CHANNEL_ID, -1));
        pager = (WebViewPager) findViewById(R.id.entry_pager);
        pager.setAdapter(new EntryPagerAdapter(this, getSupportFragmentManager(), cursor));
        // false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(findEntry(intent.getLongExtra(RSSActivityBase.EXTRA_ENTRY_ID, -1)), false);
    }

    /** The row of the entry id, or the first row when the entry is no longer there. */
    private int findEntry(long entryId) {
        int idColumn = cursor.getColumnIndexOrThrow(EntriesColumns._ID);
        // An empty cursor makes moveToFirst false, so the loop is skipped and page 0 is used.
        for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
            if (cursor.getLong(idColumn) == entryId) {
                return cursor.getPosition();
            }
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        cursor.close();
        super.onDestroy();
    }
}
