/*
 * doInBackground() derives the status-page URL from the stream URL and reads a bounded number of
 * bytes. parseStatus() turns the page into a MediaInfo, which onPostExecute() passes to the
 * listener unless the task was cancelled. Every failure path ends in MediaInfo.empty() rather than
 * an exception.
 */
package com.mivorio.dev169314.app165653;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Background task that reads the status page (7.html) of the SHOUTcast server behind a stream
 * URL, then delivers it on the UI thread. The page's body is one line,
 * "current listeners,stream status,peak listeners,max listeners,unique listeners,bitrate,song";
 * any failure delivers MediaInfo.empty().
 */
final class RemoteInfoTask extends AsyncTask<String, Void, MediaInfo> implements Cancelable {

    /**
     * Applies to connecting and to each read, so a silent server holds the task at most 15 seconds
     * per wait.
     */
    private static final int TIMEOUT_MS = 15000;
    // The page is a few hundred bytes; a server that sends its stream instead is cut off here.
    private static final int MAX_PAGE_BYTES = 8192;

    private MediaInfoListener listener;

    RemoteInfoTask(final MediaInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected final MediaInfo doInBackground(final String... params) {
        try {
            final URL streamUrl = new URL(params[0]);
            // Only the path changes: a stream on port 8000 at /live gives /7.html on the same host
            // and port, and a URL without a port passes -1, which keeps the protocol's default.
            final URL statusUrl = new URL(streamUrl.getProtocol(), streamUrl.getHost(),
                    streamUrl.getPort(), "/7.html");
            final HttpURLConnection conn = (HttpURLConnection) statusUrl.openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                // SHOUTcast answers only browser agents with the page, others with the stream.
                conn.setRequestProperty("User-Agent", "Mozilla/5.0");
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return MediaInfo.empty();
                }
                return parseStatus(readPage(conn.getInputStream()));
            } finally {
                // Runs on every path out of the block, including the early empty result for a
                // non-200 reply.
                conn.disconnect();
            }
        } catch (IOException e) {
            // Malformed URLs, unreachable servers and timeouts alike.
            return MediaInfo.empty();
        }
    }

    private String readPage(final InputStream is) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            final byte[] buffer = new byte[1024];
            int read;
            // The size is checked before each read, so the page can exceed MAX_PAGE_BYTES by less
            // than one buffer; cancelling also stops the reading.
            while (out.size() < MAX_PAGE_BYTES && !isCancelled() && (read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            is.close();
        }
        // ISO-8859-1 maps every byte to one character, so any bytes decode without error.
        return out.toString("ISO-8859-1");
    }

    /**
     * Reads the seven fields from the page's text with its tags removed. The song may itself
     * hold commas; fewer fields or a non-numeric count gives MediaInfo.empty().
     */
    static MediaInfo parseStatus(final String page) {
        // Example: <body>12,1,40,100,30,128,Artist - Song, Live</body> gives seven fields, and the
        // limit of 7 keeps the last one whole as Artist - Song, Live.
        final String[] fields = page.replaceAll("<[^>]*>", "").trim().split(",", 7);
        if (fields.length < 7) {
            return MediaInfo.empty();
        }
        try {
            // Passes the song, then the status, current, unique, peak, max and bitrate fields, in
            // that order.
            return new MediaInfo(fields[6].trim(), Integer.parseInt(fields[1].trim()),
                    Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[4].trim()),
                    Integer.parseInt(fields[2].trim()), Integer.parseInt(fields[3].trim()),
                    Integer.parseInt(fields[5].trim()));
        } catch (NumberFormatException e) {
            return MediaInfo.empty();
        }
    }

    /**
     * Drops the listener so a cancelled task never calls back.
     */
    @Override
    protected final void onCancelled() {
        listener = null;
    }

    @Override
    protected final void onPostExecute(final MediaInfo info) {
        if (!isCancelled() && listener != null) {
            listener.onMediaInfo(info);
        }
    }
}
