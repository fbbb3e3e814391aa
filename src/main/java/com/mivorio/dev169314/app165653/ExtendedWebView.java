/*
 * Adds to WebView a check of whether its content can still scroll horizontally in a given
 * direction.
 */
package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {
	public ExtendedWebView(Context context) {
		super(context);
	}

	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final boolean canScrollTowards(final int direction) {
		final int x = computeHorizontalScrollOffset();
		final int range = computeHorizontalScrollRange()
				- computeHorizontalScrollExtent();
		if (range == 0) {
			return false;
		}
		// A negative direction means left. With a range of 100, offset 99 already counts as the
		// right end.
		return direction < 0 ? x > 0 : x < range - 1;
	}
}
