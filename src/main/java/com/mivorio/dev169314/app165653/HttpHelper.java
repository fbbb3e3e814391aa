/*
 * Gathers static HTTP helpers. openConnection configures an HttpURLConnection; the two
 * content-type checks compare the response's media type against a list; saveToFile streams a
 * response body to a file. Reading the content type or the body makes the connection connect, so
 * the Accept header and the timeouts must be set before either call.
 */
package com.mivorio.dev169314.app165653;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.List;

/**
 * HTTP helpers for downloads and stream checks.
 */
final class HttpHelper {
    private HttpHelper() {
    }

    /**
     * Opens a connection to url, through proxy unless it is null, asking for the accept type
     * unless it is null. A URL that is not http(s) throws IOException.
     */
    static HttpURLConnection openConnection(String url, String accept, Proxy proxy,
            int connectTimeoutMs, int readTimeoutMs) throws IOException {
        // new URL throws MalformedURLException, which is an IOException, for an unparseable url or
        // an unknown protocol.
        URL u = new URL(url);
        // openConnection does not connect yet, so the settings below still take effect.
        URLConnection conn = proxy != null ? u.openConnection(proxy) : u.openConnection();
        // HTTPS passes, because HttpsURLConnection is an HttpURLConnection; file, ftp and other
        // schemes are rejected here.
        if (!(conn instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP URL: " + url);
        }
        HttpURLConnection http = (HttpURLConnection) conn;
        // Both timeouts are in milliseconds, and 0 means no timeout, as URLConnection defines it.
        http.setConnectTimeout(connectTimeoutMs);
        http.setReadTimeout(readTimeoutMs);
        if (accept != null) {
            http.setRequestProperty("Accept", accept);
        }
        return http;
    }

    /**
     * Whether the response's content type, without its parameters, is one of types (any case).
     */
    static boolean isContentTypeListed(HttpURLConnection connection, Collection<String> types) {
        // getContentType connects if needed and may return null, which counts as not listed.
        return isListed(connection.getContentType(), types);
    }

    /**
     * Whether the stream's content type is one that cannot be played as a stream, as listed.
     */
    static boolean isUnsupportedStream(URLConnection connection, List<String> types) {
        return isListed(connection.getContentType(), types);
    }

    private static boolean isListed(String contentType, Collection<String> types) {
        if (contentType == null) {
            return false;
        }
        int semi = contentType.indexOf(';');
        // "Audio/X-MpegURL; charset=utf-8" gives "Audio/X-MpegURL", which matches
        // "audio/x-mpegurl" because case is ignored.
        String type = (semi >= 0 ? contentType.substring(0, semi) : contentType).trim();
        // An empty list matches nothing.
        for (String listed : types) {
            if (type.equalsIgnoreCase(listed)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the response body to file. After each chunk the listener gets its size (seekTo) and
     * the bytes saved so far (canSeekTo); when canSeekTo answers true the download is cancelled:
     * it stops and the partial file is deleted, as it is when the transfer fails.
     */
    static void saveToFile(HttpURLConnection connection, File file, PositionListener listener)
            throws IOException {
        // Set only after the whole body has been read; the finally block deletes the file on every
        // other way out.
        boolean complete = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(connection.getInputStream());
            out = new FileOutputStream(file);
            // Works in chunks of 8 KiB, though a single read may return fewer bytes.
            byte[] buffer = new byte[8192];
            long saved = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                saved += n;
                if (listener != null) {
                    // After chunks of 8192 and 4000 bytes, this call gets seekTo(4000), followed
                    // by canSeekTo(12192).
                    listener.seekTo(n);
                    if (listener.canSeekTo(saved)) {
                        // Returning here skips setting complete, so the finally block deletes the
                        // partial file.
                        return;
                    }
                }
            }
            complete = true;
        } finally {
            // The output is closed before any delete, so no open handle remains on the file.
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            // Disconnects whatever the outcome, success, cancellation or exception.
            connection.disconnect();
            if (!complete) {
                file.delete();
            }
        }
    }
}
