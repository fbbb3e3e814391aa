/*
 * A ViewPager that, for an ExtendedWebView child, lets the web view decide whether it can scroll
 * toward -dx. Other views use ViewPager's default check.
 */
package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WebViewPager extends ViewPager {

  public WebViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected final boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
    if (v instanceof ExtendedWebView) {
      ExtendedWebView webView = (ExtendedWebView) v;
      return webView.canScrollTowards(-dx);
    }
    return super.canScroll(v, checkV, dx, x, y);
  }
}
