/*
 * A feed list screen built on RSSActivityBase, showing entries in a PullToRefreshListView. It
 * supplies the base class with the feed URL, row layout, inner ListView and refresh indicator
 * calls, and opens RSSClassicContentActivity for content. A tap opens an entry, and a long press
 * shares the entry's link through a chooser. The list's scroll state is saved into the instance
 * state and reapplied in onResume.
 */
package com.mivorio.dev169314.app165653;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;

public class Youtube75333 extends RSSActivityBase implements AdapterView.OnItemClickListener,
   AdapterView.OnItemLongClickListener {
  private PullToRefreshListView refreshListView;
  private boolean mShowMediaRows = true;
  private boolean mShowDescriptions = true;
  RssContentMode contentMode = RssContentMode.SHOW_RSS_CONTENT;
  // State information
  private Parcelable savedListState = null;
  /**
   * Added to a list position to get a cursor position. onCreate lowers it from 0 to -1, so list
   * position 1 maps to entry 0.
   */
  private int positionOffset = 0;

  @Override
  protected final RssContentMode getContentMode() {
    return contentMode;
  }

  @Override
  protected final void setEntryAdapter(EntryCursorAdapter adapter) {
    if (refreshListView != null) {
      ListView actualListView = refreshListView.getRefreshableView();
      if (actualListView != null) {
        actualListView.setAdapter(adapter);
      }
    }
  }

  @Override
  protected final String getFeedUrl() {
    return getString(R.string.Youtube75333_rss_feed_url);
  }

  @Override
  protected final boolean showMediaRows() {
    return mShowMediaRows;
  }

  @Override
  protected final boolean showDescriptions() {
    return mShowDescriptions;
  }

  @Override
  protected final int getRowLayout() {
    // Media rows are used when either flag is true. Only when both are false is the plain entry
    // row used.
    if (mShowMediaRows != false || mShowDescriptions != false) {
      return R.layout.rss_media_entry_row;
    } else {
      return R.layout.rss_entry_row;
    }
  }

  @Override
  protected final ListView getEntryListView() {
    if (refreshListView != null) {
      return refreshListView.getRefreshableView();
    } else {
      return null;
    }
  }

  @Override
  protected final void showRefreshing() {
    if (refreshListView != null) {
      refreshListView.showRefreshingView();
    }
  }

  @Override
  protected final void hideRefreshing() {
    if (refreshListView != null) {
      refreshListView.hideRefreshingView();
    }
  }

  @Override
  protected final Class getContentActivityClass() {
    return RSSClassicContentActivity.class;
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The layout, list and listeners are set up before super.onCreate. Any call the base class
    // makes to getEntryListView or setEntryAdapter during it then finds refreshListView set.
    setContentView(R.layout.rss_list_youtube75333);

    // Set a listener to be invoked when the list should be refreshed.
    refreshListView = ((PullToRefreshListView) findViewById(R.id.pull_refresh_list));

    positionOffset -= 1;
    if (refreshListView != null) {
      refreshListView.setOnRefreshListener(new FeedRefreshListener(this));
      ListView actualListView = refreshListView.getRefreshableView();
      if (actualListView != null) {
        actualListView.setDivider(new ColorDrawable(getResources().
            getColor(R.color.list_divider_color)));
        // The divider is 2 pixels high, drawn in list_divider_color.
        actualListView.setDividerHeight(2);
        actualListView.setOnItemLongClickListener(this);
        actualListView.setOnItemClickListener(this);
      }
    }

    super.onCreate(savedInstanceState);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getSupportMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  public void onItemClick(AdapterView parent, View v, int position, long id) {
    openEntry(positionOffset + position);
  }

  public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
    int entryPosition = position + positionOffset;
    // List position 0 gives -1 and is skipped, but true is still returned.
    if (entryPosition >= 0) {
      cursor.moveToPosition(entryPosition);
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");

      // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no "link" column.
      String strLink = cursor.getString(cursor.getColumnIndexOrThrow("link"));
      // An empty link stays empty; otherwise ": " is appended, so "a/b" becomes "a/b: ".
      String strText = strLink.equals("") ? strLink : strLink + ": ";

      intent.putExtra(Intent.EXTRA_TEXT, strText);
      startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
    }
    // Returning true consumes the long press, so onItemClick does not also fire for it.
    return true;
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Only stored here. onResume, which runs after restore, applies it to the ListView and clears
    // it, so it is applied once.
    savedListState = savedInstanceState.getParcelable("listState");
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onResume() {
   if (savedListState != null) {
      if (refreshListView != null) {
        ListView actualListView = refreshListView.getRefreshableView();
        actualListView.onRestoreInstanceState(savedListState);
      }
      savedListState = null;
    }
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (refreshListView != null) {
      ListView actualListView = refreshListView.getRefreshableView();
      savedListState = actualListView.onSaveInstanceState();
    }
    // If refreshListView is null, whatever savedListState already holds is saved, possibly null.
    outState.putParcelable("listState", savedListState);
  }
}
