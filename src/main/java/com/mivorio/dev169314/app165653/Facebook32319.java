/*
 * Shows one web page in a WebView, with an action bar whose refresh item reloads the page and can
 * show a progress spinner. onCreate configures the WebView and either restores saved state or
 * loads the start URL. onCreate also sets webView, which onKeyDown and onSaveInstanceState use
 * directly. Lifecycle callbacks are forwarded to AdManager, and cookie sync and WebView
 * pause/resume follow the activity.
 */
package com.mivorio.dev169314.app165653;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;

public class Facebook32319 extends SherlockActivity {

	/**
	 * -1 means no mode chosen yet. onCreate then fills it from ActionBarHelper, and onStart
	 * reapplies it.
	 */
	int actionBarMode = -1;
	private int cachedMode = -1;
	boolean unusedFlag = false;
	/**
	 * When true, the spinner replaces the refresh item as soon as the menu is built.
	 */
	boolean showProgressOnMenu = false;
	/**
	 * Read only once in onCreate, so it must be set before then to take effect.
	 */
	boolean geolocationEnabled = false;

	WebView webView;

	/**
	 * Stays null until onCreateOptionsMenu runs, so showProgress and hideProgress do nothing
	 * before the menu exists.
	 */
	private MenuItem refreshItem;

	/**
	 * Looks up a public no-argument WebView method by name and calls it. A missing method or a
	 * failed call is swallowed, and nothing happens while webView is null.
	 */
	private void callWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				// see if method exists, using standard reflection
				WebView.class.getMethod(methodName).invoke(webView);
			} catch (NoSuchMethodException e) {
				// trap it if method doesn't exist
			} catch (IllegalAccessException e) {
				// trap it if unable to access method
			} catch (InvocationTargetException e) {
				// trap it if an error occurs invoking it
			}
		}
	}

	/**
	 * Swaps the refresh icon for an indeterminate progress layout. hideProgress clears the action
	 * view to bring the icon back.
	 */
	protected final void showProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	protected final void hideProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}

	@Override
	public void onBackPressed() {
		AdManager.onBackPressed(this);
		super.onBackPressed();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook32319);
		if (actionBarMode == -1) {
			actionBarMode = ActionBarHelper.getActionBarMode(this);
		}
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.initActionBar(actionBar, false);
			ActionBarHelper.applyActionBarMode(actionBar, actionBarMode);
		}

		// Creates the shared instance that onPause and onResume later fetch with getInstance.
		CookieSyncManager.createInstance(this);

		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new BrowserChromeClient(this, (byte) 0));
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new WebClientImpl(this, (byte) 0));
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath(
				"/data/data/" + this.getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		// Plugin state is only set above ECLAIR_MR1, the level from which setPluginState is
		// available.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}


		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setDownloadListener( new DownloadStarter(this));

		// Restoring the saved state keeps the current page and back history after recreation,
		// instead of reloading the start URL.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			
			webView.loadUrl(getString(R.string.Facebook32319_webview_content));
		}
		
		findViewById(R.id.contentLayout);
		AdManager.onCreate(false);
		
		AnalyticsTracker.track(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// Dialog id 0 is built by DialogFactory. Any other id goes to the default handling.
			return DialogFactory.create(this);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.webview_options_menu, menu);
		menuInflater.inflate(R.menu.default_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		if (showProgressOnMenu) {
			showProgress();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		AdManager.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {        
	    // Back first steps through the WebView history. Only when no history is left does the key
	    // reach the default handling and onBackPressed.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	        webView.goBack();
	        return true;
	    }        
	    return super.onKeyDown(keyCode, event);
	} 




	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.refresh:
			handled = true;
			if (webView != null) {
				webView.reload();
			}
			break;
		default:
			// Items other than refresh are offered to ActionBarHelper first, and only fall to the
			// superclass if it declines them.
			if (!ActionBarHelper.handleOptionsItem(this, item)) {
				handled = super.onOptionsItemSelected(item);
			}
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		// Ads are notified before the activity pauses. The WebView pause and the cookie sync stop
		// come after it, and onResume undoes these in reverse.
		AdManager.beforePause();
		AdManager.onPause();
		super.onPause();
		callWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		callWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		AdManager.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the WebView state into the same bundle that onCreate later restores from.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AdManager.onStart();
		// Reapplies the chosen mode each time the activity becomes visible.
		ActionBarHelper.updateActionBar(getSupportActionBar(), actionBarMode);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AdManager.onStop();
	}


}
