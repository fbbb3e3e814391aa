/*
 * Tests the Youtube75333 feed list end to end. launch serves an RSS feed and a PNG from a
 * LocalHttpServer and builds the screen. fetch takes the RssService start intent the screen
 * queued, checks its URL and channel extras, points it at the local feed and runs it through a
 * ServiceHost. idle then drains the main looper so the queued broadcasts update the list. Items
 * are dated relative to now, which is set before each test, so relative age labels can be
 * asserted. Row 0 of the list is a header, so entries start at position 1.
 */
package com.mivorio.dev169314.app165653;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The feed screens as the app starts them, fetching a feed served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FeedScreenTest {
    private static final long MIN = 60000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    private long now;
    private LocalHttpServer server;
    private Youtube75333 activity;
    private ListView list;

    private String item(String title, String description, long age) {
        // Locale.US keeps day and month names in English whatever the default locale, and Z writes
        // a numeric offset.
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        return "<item><title>" + title + "</title><description>" + description
                + "</description><link>http://example.com/" + title + "</link><pubDate>"
                + rfc822.format(new Date(now - age)) + "</pubDate></item>";
    }

    /** Serves the feed (THUMB names a thumbnail it serves) and opens the feed screen. */
    private void launch(String... items) throws Exception {
        server = new LocalHttpServer().servePng("/t.png", 8, 6);
        String feed = "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
                + "<channel><title>Feed</title>" + String.join("", items) + "</channel></rss>";
        // THUMB is replaced only once the server exists, because the absolute thumbnail URL comes
        // from server.url.
        server.serve("/feed", "application/rss+xml", feed.replace("THUMB", server.url("/t.png")).getBytes("UTF-8"));
        activity = Robolectric.buildActivity(Youtube75333.class).setup().get();
        list = activity.getEntryListView();
    }

    /** Runs the fetch the screen asked for, pointed at the local feed; broadcasts stay queued. */
    private void fetch() throws Exception {
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(RssService.class.getName(), started.getComponent().getClassName());
        // The intent must carry the screen's configured feed URL and its channel id, where -2
        // would reveal a missing extra. Only after these checks is URL redirected to the local
        // feed.
        assertEquals(activity.getString(R.string.Youtube75333_rss_feed_url), started.getStringExtra("URL"));
        assertEquals(activity.channelId, started.getLongExtra("CHANNEL_ID", -2));
        started.putExtra("URL", server.url("/feed"));
        new ServiceHost().run(started);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What list row shows: title | description (- when hidden) | date. */
    private String row(int position) {
        // With no view to recycle, the adapter builds a fresh row, regardless of what is laid out
        // on screen.
        View v = list.getAdapter().getView(position, null, list);
        TextView description = v.findViewById(R.id.entry_description);
        return ((TextView) v.findViewById(R.id.entry_title)).getText() + " | "
                + (description.getVisibility() == View.VISIBLE ? description.getText() : "-")
                + " | " + ((TextView) v.findViewById(R.id.entry_date)).getText();
    }

    private boolean refreshing() {
        // The refresh header lives inside the list, and its content is visible only while a
        // refresh is showing.
        return list.findViewById(R.id.refresh_header_content).getVisibility() == View.VISIBLE;
    }

    private Intent nextActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The entry screen opened by the intent, and what its current page shows. */
    private static RSSClassicContentActivity content(Intent open) {
        return Robolectric.buildActivity(RSSClassicContentActivity.class, open).setup().get();
    }

    private static ShadowWebView.LoadDataWithBaseURL page(RSSClassicContentActivity content) {
        // Pager fragments are tagged android:switcher:<pager id>:<item id>, the
        // FragmentPagerAdapter naming, so the shown page is found through the adapter's id for the
        // current item.
        long id = ((CursorPagerAdapter) content.pager.getAdapter()).getItemId(content.pager.getCurrentItem());
        ViewGroup frame = (ViewGroup) content.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.entry_pager + ":" + id).getView();
        // The WebView is the first child of the fragment's view.
        WebView view = (WebView) frame.getChildAt(0);
        return shadowOf(view).getLastLoadDataWithBaseURL();
    }

    private static String absolute(Date date) {
        // The expected absolute form is a medium date, a dash, then a short time, both in the
        // default locale.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) + " - "
                + DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    }

    @Before
    public void setNow() {
        // Taken once per test so item ages and the expected labels share one reference time.
        now = System.currentTimeMillis();
    }

    @After
    public void stopServer() {
        // Null when a test failed before launch created the server.
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void opensOnStoredEntriesAndListsFetchedOnesNewestFirst() throws Exception {
        // A channel with the configured feed URL and one entry are stored before launch, so the
        // screen must reuse that channel id and show the stored entry before any fetch.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues channel = new ContentValues();
        channel.put("link", RuntimeEnvironment.getApplication().getString(R.string.Youtube75333_rss_feed_url));
        long channelId = ContentUris.parseId(resolver.insert(ChannelsColumns.CONTENT_URI, channel));
        ContentValues stored = new ContentValues();
        stored.put("channel_id", channelId);
        stored.put("title", "Stored");
        resolver.insert(EntriesColumns.CONTENT_URI, stored);

        launch(item("Older", "About older", 2 * HOUR).replace("</item>",
                "<media:thumbnail url=\"THUMB\"/></item>"), item("Newer", "Newer", 5 * MIN));
        assertEquals(channelId, activity.channelId);
        // The count is the header plus the stored entry.
        assertEquals(2, list.getCount());
        // The stored entry has neither description nor date, so the description is hidden and the
        // date is empty.
        assertEquals("Stored | - | ", row(1));
        fetch();
        idle();
        assertFalse(refreshing());
        assertEquals(4, list.getCount());
        // A description equal to the title, as with Newer, is hidden, while Older's differing
        // description is shown.
        assertEquals("Newer | - | 5 minutes ago", row(1));
        assertEquals("Older | About older | 2 hours ago", row(2));
        assertEquals("Stored | - | ", row(3));
        // An entry without a thumbnail shows the default drawable.
        ImageView none = list.getAdapter().getView(1, null, list).findViewById(R.id.thumbnail);
        assertEquals(R.drawable.rss_feed_default, shadowOf(none.getDrawable()).getCreatedFromResId());
        ImageView thumb = list.getAdapter().getView(2, null, list).findViewById(R.id.thumbnail);
        // The thumbnail loads in the background and its tag is cleared when done. It is polled for
        // at most about 2 seconds (200 × 10 ms), with the looper drained each round so the bitmap
        // can be delivered.
        for (int i = 0; i < 200 && thumb.getTag() != null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(thumb.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void pullingDownOrMenuRefreshFetchesAgain() throws Exception {
        launch(item("One", "One", MIN));
        fetch();
        idle();
        // Down at y 10, a move to y 300 and up within 99 ms make a 290-pixel pull, which is enough
        // to start a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 99, MotionEvent.ACTION_UP, 10, 300, 0));
        // The header stays visible until the fetch's queued broadcasts are delivered.
        assertTrue(refreshing());
        fetch();
        idle();
        assertFalse(refreshing());

        // Tasks are run one at a time until the header appears. Draining everything at once would
        // also deliver the finishing broadcast, and the header would never be seen.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        fetch();
        while (!refreshing() && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // up to FEED_STARTING
        }
        assertTrue(refreshing());
        idle();
        assertFalse(refreshing());
        // Still the header plus one entry, so refetching the same item adds no duplicate.
        assertEquals(2, list.getCount());
    }

    @Test
    public void tappingAnEntryOpensItAndSwipingMovesToTheNext() throws Exception {
        launch(item("First", "About first", 1000), item("Second", "About second", HOUR));
        fetch();
        idle();
        // Position 1 is the first entry, just below the header.
        list.performItemClick(null, 1, 0);
        RSSClassicContentActivity content = content(nextActivity());
        ShadowWebView.LoadDataWithBaseURL page = page(content);
        // The page is loaded with the entry's link as its base URL.
        assertEquals("http://example.com/First", page.baseUrl);
        // The page shows the title as h3, the description, the absolute date rather than a
        // relative age, and a link to the entry.
        assertTrue(page.data, page.data.contains("<h3>First</h3>") && page.data.contains("About first")
                && page.data.contains(absolute(new Date(now - 1000)))
                && page.data.contains("href=\"http://example.com/First\""));
        // A swipe is simulated by moving the pager to item 1, the second entry.
        content.pager.setCurrentItem(1);
        idle();
        assertTrue(page(content).data.contains("<h3>Second</h3>"));
    }

    @Test
    public void longPressingAnEntrySharesItsLink() throws Exception {
        launch(item("First", "About first", MIN));
        fetch();
        idle();
        // Returns true, so the long press is consumed.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the entry's link followed by ": ".
        assertEquals("http://example.com/First: ", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theHeaderRowOpensNothingAndRowsMapToTheEntryBelowIt() throws Exception {
        launch(item("First", "x", MIN), item("Second", "y", HOUR));
        fetch();
        idle();
        // Neither a tap nor a long press on header row 0 opens anything, yet the long press still
        // returns true.
        list.performItemClick(null, 0, 0);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
        assertNull(nextActivity());
        list.performItemClick(null, 2, 0);
        RSSClassicContentActivity content = content(nextActivity());
        // List position 2 maps to pager item 1, one below because of the header.
        assertEquals(1, content.pager.getCurrentItem());
        assertEquals("http://example.com/Second", page(content).baseUrl);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        Intent send = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://example.com/Second: ", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void agesReadAsSecondsMinutesHoursOrDaysAgoUnderThreeDaysElseTheDate() throws Exception {
        // The ages are 20 seconds, 5 minutes, 3 hours, 2 days plus an hour, 5 days, and one hour
        // in the future.
        launch(item("s", "s", 20000), item("m", "m", 5 * MIN), item("h", "h", 3 * HOUR),
                item("d", "d", 2 * DAY + HOUR), item("old", "old", 5 * DAY), item("next", "next", -HOUR));
        fetch();
        idle();
        // The future item sorts first as the newest and shows an absolute date.
        assertEquals("next | - | " + absolute(new Date(now + HOUR)), row(1));
        // Seconds may tick between setNow and rendering, so only the form of the label is matched.
        assertTrue(row(2), row(2).matches("s \\| - \\| \\d+ seconds ago"));
        assertEquals("m | - | 5 minutes ago", row(3));
        assertEquals("h | - | 3 hours ago", row(4));
        // Between two and three days, the label adds the time of day to the day count.
        assertEquals("d | - | 2 days ago - "
                + DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(now - 2 * DAY - HOUR)), row(5));
        // At five days, past the three-day limit, the full date is shown.
        assertEquals("old | - | " + absolute(new Date(now - 5 * DAY)), row(6));
    }
}
