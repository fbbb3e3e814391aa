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
  protected final boolean canScroll(View v, boolean v2, int dx, int x, int y) {
    if (v instanceof ExtendedWebView) {
      ExtendedWebView zoomWebView = (ExtendedWebView) v;
      // dx is finger movement, which is opposite to the scroll direction, so it is negated.
      return zoomWebView.canScrollTowards(-dx);
    }
    return super.canScroll(v, v2, dx, x, y);
  }
}
