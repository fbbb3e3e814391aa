package com.mivorio.dev169314.app165653;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

/**
 * Chrome client that grows the database quota and answers geolocation prompts.
 */
final class BrowserChromeClient extends WebChromeClient {
	
    final Facebook32319 owner;
    
    /**
     * Constructs a new `BrowserChromeClient` object.
     */
    private BrowserChromeClient(Facebook32319 browser) {
        owner = browser;
    }

    // The byte argument is unused; it only tells this constructor apart from the private one.
    BrowserChromeClient(Facebook32319 browser, byte unused) {
        this(browser);
    }

    /**
     * An implementation of the `onExceededDatabaseQuota` event.
     * @param url The URL requesting the file operation.
     * @param databaseIdentifier The identifier of the database.
     * @param currentQuota The current quota for the origin.
     * @param estimatedSize The estimated size that would be required to satisfy the clients request.
     * @param totalUsedQuota The combined quota used by all origins.
     * @param quotaUpdater The object to hold the new quota.
     */
    @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants double the estimated size, which leaves room before the next quota request.
        // Example: a 5 MB estimate gets a 10 MB quota.
        quotaUpdater.updateQuota(2 * estimatedSize);
    }

    /**
    * An implementation of the `onGeolocationPermissionsShowPrompt` event.
    * @param origin A `String` containing the geolocation permission request originating site.
    * @param callback A non-nullable `GeolocationPermissions.Callback` object to execute once the request has processed.
    */
    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Permission is granted but not retained (the third argument is false), so the origin is
        // asked again next time. When geolocation is disabled, the callback is not invoked at all.
        if (owner.geolocationEnabled) {
            // Allow application geolocation request to proceed.
            callback.invoke(origin, true, false);
        }
    }
}
