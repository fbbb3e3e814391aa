/*
 * Checks the Facebook32319 screen, which hosts a WebView that loads a URL taken from a string
 * resource. The tests call the WebView client's page callbacks and the download listener directly.
 * They then check the refresh item's progress view, the error dialog, the back-key handling and
 * the DownloadManager request.
 */
package com.mivorio.dev169314.app165653;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** The web page screen as the app starts it; the WebView's callbacks are invoked as the host would. */
@RunWith(RobolectricTestRunner.class)
public class WebPageScreenTest {
  private Facebook32319 activity;
  private WebView webView;
  private String url;

  @Before
  public void start() {
    // setup() takes the activity through creation and resume, so the page load has already been
    // issued when each test begins.
    activity = Robolectric.buildActivity(Facebook32319.class).setup().get();
    webView = (WebView) activity.findViewById(R.id.webView1);
    url = activity.getString(R.string.Facebook32319_webview_content);
  }

  private RoboMenu menu() {
    RoboMenu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    return menu;
  }

  @Test
  public void opensSetPageAndShowsProgressWhileItLoads() {
    assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    assertTrue(webView.getSettings().getJavaScriptEnabled());
    WebViewClient client = shadowOf(webView).getWebViewClient();
    // onPageStarted arrives before the menu exists, so the menu must read the loading state when
    // it is created, not only on later callbacks.
    client.onPageStarted(webView, url, null);
    MenuItem refresh = menu().findItem(R.id.refresh); // the menu comes after the load began
    assertNotNull(refresh.getActionView());
    // The action view serves as the loading indicator. It is set while a page loads, cleared when
    // the page finishes, and set again on the next start.
    client.onPageFinished(webView, url);
    assertNull(refresh.getActionView());
    client.onPageStarted(webView, url, null);
    assertNotNull(refresh.getActionView());
  }

  @Test
  public void menuItemsActAndBackWalksHistoryBeforeLeaving() {
    RoboMenu menu = menu();
    // Refresh reloads the WebView exactly once, and About starts About12510.
    activity.onOptionsItemSelected(menu.findItem(R.id.refresh));
    assertEquals(1, shadowOf(webView).getReloadInvocations());
    activity.onOptionsItemSelected(menu.findItem(R.id.about));
    assertEquals(About12510.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    // Back walks the WebView's history while it can go back, and finishes the activity only when
    // no history is left.
    shadowOf(webView).setCanGoBack(true);
    pressBack();
    assertEquals(1, shadowOf(webView).getGoBackInvocations());
    assertFalse(activity.isFinishing());
    shadowOf(webView).setCanGoBack(false);
    pressBack();
    assertTrue(activity.isFinishing());
  }

  private void pressBack() {
    // Both a down and an up event are sent, as a real key press would send them.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  @Test
  public void failedLoadShowsErrorDialog() {
    WebViewClient client = shadowOf(webView).getWebViewClient();
    client.onPageStarted(webView, url, null);
    // The error arrives after a started load, as a failing page would deliver it. The dialog's
    // text comes from a resource, not from the description passed in.
    client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host not found", url);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals(activity.getString(R.string.page_load_error_message),
        shadowOf(dialog).getMessage().toString());
  }

  @Test
  public void downloadLinkGoesToDownloadManager() {
    String file = "https://www.example.com/files/report.pdf";
    // The content disposition carries the file name. The request's destination must end with that
    // name, while the request URI stays the link itself.
    shadowOf(webView).getDownloadListener().onDownloadStart(file, "TestAgent",
        "attachment; filename=\"report.pdf\"", "application/pdf", 1024);
    ShadowDownloadManager manager = shadowOf(activity.getSystemService(DownloadManager.class));
    assertEquals(1, manager.getRequestCount());
    ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
    assertEquals(Uri.parse(file), request.getUri());
    assertEquals("report.pdf", request.getDestination().getLastPathSegment());
  }
}
