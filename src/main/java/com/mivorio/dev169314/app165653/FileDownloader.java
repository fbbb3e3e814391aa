package com.mivorio.dev169314.app165653;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Intents are handled one at a time on a worker thread, while onStartCommand and onDestroy run on
 * the main thread. This is why the cancel flag and current URI are volatile. cancelled is never
 * reset to false in this class.
 */
public class FileDownloader extends IntentService {
	private volatile boolean cancelled;
	private volatile String currentUri;
	DownloadCallback activeDownload;

	public FileDownloader() {
		super("FileDownloader");
	}

	/**
	 * Downloads the file at the specified URI.
	 * 
	 * @return the downloaded (or already existing) file, or null on failure
	 */
	private File downloadFile(final String fromUri, final String toPath,
			final String acceptHeader,
			final Collection<String> unacceptableMimeTypes,
			final boolean overwrite) {

		// bail early if params are empty
		if (fromUri == null || toPath == null) {
			// Returns without broadcasting; onHandleIntent checks the same nulls and reports them
			// itself.
			return null;
		}

		// create file for receive stream
		File toFile = new File(toPath);

		// check for existing
		if (toFile.isDirectory()) {
			// directory path, we need to add a guessed filename

			// add missing filename to the toUri
			String fileName = URLUtil.guessFileName(fromUri, null, null);

			// bail early if we didn't get a fileName
			if (fileName == null) {
				// IllegalArgumentException is not an IOException, so the catch below does not
				// handle it.
				throw new IllegalArgumentException(
						"Could not determine filename.");
			}

			// create full file path
			toFile = new File(toFile, fileName);
		}

		// check for an existing file of the same name
		if (!overwrite && toFile.exists()) {
			// don't download, return the existing file
			return toFile;
		}

		// acquire wifi lock to prevent connection termination
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiManager.WifiLock wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL,
				"Mivorio-FileDownloader");
		try {
			if (wifiLock != null) {
				// Not reference counted, so one release frees it however many times it was
				// acquired.
				wifiLock.setReferenceCounted(false);
				try {
					wifiLock.acquire();
				} catch (UnsupportedOperationException e) {
					// some devices don't support acquiring the lock
					e.printStackTrace();
				}
			}

			String fileName = toFile.getAbsolutePath();
			// broadcast the start of the download
			Intent i = new Intent();
			// Sent before the connection is opened, so listeners may see DOWNLOADING and then
			// ERROR.
			i.setAction("com.mivorio.dev169314.app165653.FileDownloader.broadcast.DOWNLOADING");
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.putExtra("com.mivorio.dev169314.app165653.extra.FROM_URI", fromUri);
			i.putExtra("com.mivorio.dev169314.app165653.extra.TO_PATH", fileName);
			sendBroadcast(i);

			// save the file
			activeDownload = new DownloadCallback(this, fromUri);
			DownloadCallback callback = activeDownload;
			if (fromUri == null) {
				throw new IllegalArgumentException("spec cannot be null");
			}
			// Timeouts of 30000 and 60000 ms are passed through.
			HttpURLConnection connection = HttpHelper.openConnection(fromUri,
					acceptHeader, null, 30000, 60000);
			// A null connection is reported as an error.
			if (connection != null) {
				// refuse content of an unwanted type
				if (unacceptableMimeTypes != null
						&& HttpHelper.isContentTypeListed(connection,
								unacceptableMimeTypes)) {
					// FileNotFoundException is an IOException, so this takes the ERROR broadcast
					// path.
					throw new FileNotFoundException("Unacceptable content-type.");
				}
				HttpHelper.saveToFile(connection, toFile, callback);
			} else {
				throw new IOException("No connection.");
			}
		
		} catch (IOException e) {
			// report the failure
			e.printStackTrace();
			broadcastError(fromUri, e.getMessage());
			return null;
		} finally {
			// we should always try to release the wifi lock
			if (wifiLock != null && wifiLock.isHeld()) {
				wifiLock.release();
			}
		}
		// return the newly downloaded file
			return toFile;
	}

	private void broadcastCancelled(final String uri) {
		Intent signal = new Intent();
		signal.setAction("com.mivorio.dev169314.app165653.FileDownloader.broadcast.CANCELLED");
		signal.putExtra("com.mivorio.dev169314.app165653.extra.FROM_URI", uri);
		signal.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(signal);
	}

	private void broadcastError(final String uri, final String message) {
		Intent signal = new Intent();
		signal.setAction("com.mivorio.dev169314.app165653.FileDownloader.broadcast.ERROR");
		signal.addCategory(Intent.CATEGORY_DEFAULT);
		signal.putExtra("com.mivorio.dev169314.app165653.extra.FROM_URI", uri);
		signal.putExtra("com.mivorio.dev169314.app165653.extra.ERROR_MESSAGE", message);
		sendBroadcast(signal);
	}

	final void broadcastProgress(final String uri, final long bytesLoaded,
			final long bytesTotal) {
		Intent signal = new Intent();
		signal.setAction("com.mivorio.dev169314.app165653.FileDownloader.broadcast.PROGRESS");
		signal.addCategory(Intent.CATEGORY_DEFAULT);
		signal.putExtra("com.mivorio.dev169314.app165653.extra.FROM_URI", uri);
		signal.putExtra("com.mivorio.dev169314.app165653.extra.PROGRESS_BYTES", bytesLoaded);
		signal.putExtra("com.mivorio.dev169314.app165653.extra.TOTAL_BYTES", bytesTotal);
		sendBroadcast(signal);
	}

	@Override
	public void onDestroy() {
		cancelled = true;
		if (activeDownload != null) {
			activeDownload.cancelled = true;
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A cancel was handled in onStartCommand; it carries no download.
		if ("com.mivorio.dev169314.app165653.FileDownloader.action.CANCEL".equals(intent.getAction())) {
			return;
		}
		// unpack parameters from our intent
		currentUri = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FROM_URI");
		final String toPath = intent
				.getStringExtra("com.mivorio.dev169314.app165653.extra.TO_PATH");
		final String acceptHeader = intent
				.getStringExtra("com.mivorio.dev169314.app165653.extra.ACCEPT_HEADER");
		final ArrayList<String> unacceptableMimeTypes = intent
				.getStringArrayListExtra("com.mivorio.dev169314.app165653.extra.UNACCEPTABLE_MIME_TYPES");
		// overwrite defaults to true when the extra is absent.
		final boolean overwrite = intent.getBooleanExtra(
				"com.mivorio.dev169314.app165653.extra.OVERWRITE", true);

		// bail early if needed params are null
		if (currentUri == null || toPath == null) {
			broadcastError(currentUri, "Invalid Parameters");
			return;
		}

		// download the file
		File downloadedFile = downloadFile(currentUri, toPath, acceptHeader,
				unacceptableMimeTypes, overwrite);

		// did we halt early?
		if (cancelled) {
			broadcastCancelled(currentUri);
		}
		// was there an error?
		else if (downloadedFile != null) {
			// broadcast receipt of the file
			boolean autoPlay = intent.getBooleanExtra(
					"com.mivorio.dev169314.app165653.extra.AUTOPLAY", false);
			String fileName = downloadedFile.getAbsolutePath();

			// create signal
			Intent signal = new Intent();
			signal.setAction("com.mivorio.dev169314.app165653.FileDownloader.broadcast.DOWNLOADED");
			signal.addCategory(Intent.CATEGORY_DEFAULT);
			signal.putExtra("com.mivorio.dev169314.app165653.extra.FROM_URI", currentUri);
			signal.putExtra("com.mivorio.dev169314.app165653.extra.TO_PATH", fileName);
			signal.putExtra("com.mivorio.dev169314.app165653.extra.AUTOPLAY", autoPlay);

			// broadcast obtained file
			sendBroadcast(signal);
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		// process cancel signals
		if (intent != null) {
			final String action = intent.getAction();
			if (action != null
					&& action
							.equals("com.mivorio.dev169314.app165653.FileDownloader.action.CANCEL")) {

				// verify that signal is for the current file (a missing uri cancels any download)
				final String uri = intent
						.getStringExtra("com.mivorio.dev169314.app165653.extra.FROM_URI");
				// A null URI cancels whatever is running, while an empty or non-matching URI is
				// ignored.
				if (uri != null && (uri.length() <= 0 || !uri.equals(currentUri))) {
					// cancel signal was for a different download, ignore
					return super.onStartCommand(intent, flags, startId);
				}

				// handle matching cancel signal
				cancelled = true;
				if (activeDownload != null) {
					activeDownload.cancelled = true;
				}
				broadcastCancelled(currentUri);
				stopSelf();
			}
		}
		// Every intent, cancel ones included, is passed on to IntentService.
		return super.onStartCommand(intent, flags, startId);
	}
}
