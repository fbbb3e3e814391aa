/*
 * Wraps an inner ListView in a FrameLayout and watches its touches to drive a header row. A drag
 * that starts at, or scrolls back to, the list's top records pullStartY; moving down past PULL_DP
 * density-scaled pixels shows the release prompt, and ACTION_UP while pulled shows the refreshing
 * header and calls the listener. The header stays until hideRefreshingView, and pulls change
 * nothing while refreshing. onTouch always returns false, so the list still scrolls normally.
 */
package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose first row is the refresh header. Pulling the list down from its top by more
 * than PULL_DP and letting go shows the refreshing header and calls the OnRefreshListener.
 */
public class PullToRefreshListView extends FrameLayout implements View.OnTouchListener {
    static final int PULL_DP = 60;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ListView listView;
    private final View headerContent;
    private final View headerProgress;
    private final TextView headerText;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean pulled;
    /**
     * -1 means no pull is under way.
     */
    private float pullStartY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        View header = LayoutInflater.from(context).inflate(R.layout.rss_refresh_header, listView, false);
        headerContent = header.findViewById(R.id.refresh_header_content);
        headerProgress = header.findViewById(R.id.refresh_progress);
        headerText = (TextView) header.findViewById(R.id.refresh_text);
        // The header is not selectable and takes position 0, which shifts the positions that the
        // ListView reports by one.
        listView.addHeaderView(header, null, false);
        listView.setOnTouchListener(this);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void showRefreshingView() {
        refreshing = true;
        showHeader(R.string.rss_refreshing, true);
    }

    public void hideRefreshingView() {
        refreshing = false;
        // Only the header's content is hidden; the header row stays in the list, so positions do
        // not change.
        headerContent.setVisibility(View.GONE);
    }

    private void showHeader(int textId, boolean progress) {
        headerText.setText(textId);
        headerProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
        headerContent.setVisibility(View.VISIBLE);
    }

    private boolean isAtTop() {
        // At top means the first row is visible and not scrolled up; an empty list counts as at
        // top.
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A touch that starts below the top records -1, so an ordinary scroll is not treated
            // as a pull.
            pullStartY = isAtTop() ? event.getY() : -1;
            break;
        case MotionEvent.ACTION_MOVE:
            // A drag that scrolls back to the top starts its pull from that point.
            if (pullStartY < 0 && isAtTop()) {
                pullStartY = event.getY();
            }
            if (!refreshing && pullStartY >= 0) {
                // At density 2.0 this needs more than 120 px of downward travel.
                float minPull = PULL_DP * getResources().getDisplayMetrics().density;
                // Moving back under the threshold hides the prompt again.
                pulled = event.getY() - pullStartY > minPull;
                if (pulled) {
                    showHeader(R.string.rss_release_to_refresh, false);
                } else {
                    headerContent.setVisibility(View.GONE);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // ACTION_CANCEL never refreshes; it only hides the prompt unless a refresh is already
            // showing.
            if (pulled && !refreshing && event.getActionMasked() == MotionEvent.ACTION_UP) {
                showRefreshingView();
                if (listener != null) {
                    listener.onRefresh();
                }
            } else if (!refreshing) {
                headerContent.setVisibility(View.GONE);
            }
            // Cleared for the next gesture whichever branch ran.
            pulled = false;
            pullStartY = -1;
            break;
        }
        // Returning false leaves the event to the ListView, so scrolling and taps still work.
        return false;
    }
}
