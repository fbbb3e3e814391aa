/*
 * Turns a download started in the web view into a system download request under the file name the
 * link suggests.
 */
package com.mivorio.dev169314.app165653;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

/**
 * Hands a download link of the web page to the system's download manager, which saves the file
 * in the public Downloads folder and shows its progress as a notification.
 */
final class DownloadStarter implements DownloadListener {

    final Facebook32319 owner;

    DownloadStarter(Facebook32319 browser) {
        owner = browser;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        // The name is guessed from the Content-Disposition header, the URL and the mime type
        // together.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimetype);
        // The web view's own user agent is sent, so the server sees the same client as the page.
        request.addRequestHeader("User-Agent", userAgent);
        request.setTitle(fileName);
        // The notification shows while the file downloads and stays once it is done.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) owner.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id that enqueue returns is not kept, so this class does not follow the download
        // after handing it over.
        manager.enqueue(request);
    }
}
