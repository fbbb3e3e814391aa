/*
 * Forwards a WebView's load events to the owning Facebook32319 screen. A page start sets its
 * showProgressOnMenu flag and shows the progress, and a page finish clears the flag and hides it.
 * A failed load opens dialog 0, unless the screen is finishing.
 */
package com.mivorio.dev169314.app165653;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client that shows the refresh item's progress view while a page loads and the screen's
 * error dialog when a page fails to load.
 */
final class WebClientImpl extends WebViewClient {

    final Facebook32319 owner;

    // The byte argument is unused.
    WebClientImpl(Facebook32319 browser, byte unused) {
        owner = browser;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Until the menu exists, onCreateOptionsMenu shows the progress from this flag.
        owner.showProgressOnMenu = true;
        owner.showProgress();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.showProgressOnMenu = false;
        owner.hideProgress();
    }

    /**
     * Called for the main page only; a failed image or script shows no dialog. The WebView then
     * calls onPageFinished, which hides the progress.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Skipped for a screen that is already closing, so no dialog is opened on it.
        if (!owner.isFinishing()) {
            owner.showDialog(0);
        }
    }
}
