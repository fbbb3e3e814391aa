package com.mivorio.dev169314.app165653;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Background task that connects to a stream URL, reads its Icy headers and one metadata block,
 * then delivers the title and station name on the UI thread.
 */
final class StreamTitleTask extends AsyncTask {

    private String currentUrl;
    private long lastReadTime;
    private StreamInfoListener listener;
    private long connectStart;
    private boolean aborted = false;
    private long timeoutMs;

    public StreamTitleTask(final StreamInfoListener listener, final long timeoutMs) {
        this.listener = listener;
        this.timeoutMs = timeoutMs;
    }
    /**
     * Always returns a StreamInfo; values stay empty on any failure. aborted is set for
     * unsupported streams, timeouts, and streams with no metadata interval.
     */
    private StreamInfo fetchStreamInfo(final String... params) {

        final StreamInfo info = new StreamInfo();
        InputStream is = null;
        String metadata = null;
        int metadataInterval = -1;

                try {
                    currentUrl = params[0];
                    connectStart = System.currentTimeMillis();
                    // Create an URL object from the url and open a new connection
                    final URL url = new URL(currentUrl);
                    final URLConnection conn = url.openConnection();
                    // A server that stops sending ends the task after timeoutMs.
                    conn.setReadTimeout((int) timeoutMs);

                    // Ask the server to send Icy metadata
                    conn.setRequestProperty("Icy-MetaData", "1");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Accept", "*/*");

                    // Open the connection and read the headers
                    conn.connect();

                    Map<String, List<String>> headers = conn.getHeaderFields();

                    // Get an InputStream for reading the metadata
                    is = new BufferedInputStream(conn.getInputStream());
                    if (headers.containsKey("icy-name")) {
                        // Only the first value of the header is used.
                        info.stationName = headers.get("icy-name").get(0);
                    }
                    // Get the metadata interval (it could be interval of bytes to read till we
                    // find new metadata or there is no metadata at all)
                    if (headers.containsKey("icy-metaint")) {
                        metadataInterval = Integer.parseInt(headers.get("icy-metaint").get(0));
                    } else {
                        // Gathers every playlist MIME type for HttpHelper.isUnsupportedStream;
                        // when it reports true, the task aborts without reading the body.
                        int size = M3uPlaylist.MIME_TYPES.size() + PlsPlaylist.MIME_TYPES.size()
                                + AsxPlaylist.MIME_TYPES.size() +
                                XspfPlaylist.MIME_TYPES.size() ;
                        final List<String> blacklisted = new ArrayList<String>(size);
                        blacklisted.addAll(M3uPlaylist.MIME_TYPES);
                        blacklisted.addAll(PlsPlaylist.MIME_TYPES);
                        blacklisted.addAll(AsxPlaylist.MIME_TYPES);
                        blacklisted.addAll(XspfPlaylist.MIME_TYPES);
                        if (HttpHelper.isUnsupportedStream(conn, blacklisted)) {
                            aborted = true;
                            return info;
                        }

                        // Look for the interval in headers sent inside the stream itself
                        final CharRingBuffer last1K2read = new CharRingBuffer(4096);
                        // Reads byte by byte until the blank line that ends an in-stream header
                        // block, keeping the characters in a 4096-character ring buffer.
                        long streamReadStart = System.currentTimeMillis();
                        int count = 0;
                        while (true) {
                            final int read = is.read();
                            if (read == -1) {
                                break;
                            }
                            last1K2read.addLast((char) read);
                            if (last1K2read.endsWith("\r\n\r\n")) {
                                break;
                            }
                            if (isCancelled()) {
                                return info;
                            }
                            // Every 32K bytes, give up once the timeout has passed
                            if (count > 32768) {
                                count = 0;
                                long diffMs = System.currentTimeMillis() - streamReadStart;
                                if (diffMs < 0 || diffMs >= timeoutMs) {
                                    aborted = true;
                                    return info;
                                }
                            } else {
                                count++;
                            }
                        }
                        String strHeaders = last1K2read.toString();
                        // The pattern requires CRLF on both sides and is case-sensitive, so an
                        // icy-metaint on the very first line does not match.
                        Pattern patt = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n");
                        Matcher matcher = patt.matcher(strHeaders);
                        if (matcher.find()) {
                            metadataInterval = Integer.parseInt(matcher.group(2));
                        }
                    }

                // Without an interval, the metadata position in the stream is unknown, so nothing
                // more is read.
                if (metadataInterval == -1) {
                    aborted = true;
                    return info;
                }

                    int interval = metadataInterval;
                    lastReadTime = System.currentTimeMillis();

                    // The first byte will tell the length of the metadata block
                    int metadataLengthByte = 4080;

                    // 4080 is the largest possible block (255 * 16) and serves as the bound until
                    // the length byte is read.
                    final StringBuilder metadataBuilder = new StringBuilder(metadataLengthByte);

                    // Keep track of the bytes we've read
                    int count = 0;

                    // Loop until we run out of bytes
                    while (true) {
                        // Read one byte from the stream
                        final int nextByte = is.read();
                        if (nextByte != -1) {
                            // Counts bytes from the start of the body. The first interval bytes
                            // are audio and byte interval + 1 holds the length. Example: interval
                            // 16000, with byte 16001 valued 2, gives a 32-byte block.
                            count++;
                        } else {
                            break;
                        }
                        // If we have read (interval + 1) bytes, the next one should be the length of the
                        // metadata record (multiply by 16 to get number of bytes to read)
                        if (count == interval + 1) {
                            // A length byte of 0 makes the bound interval + 0, so the loop stops
                            // at once and metadata stays empty.
                            metadataLengthByte = nextByte * 16;
                        }

                        // If the metadata record is present and we've read its length, read each
                        // metadata byte
                        final boolean readMetadata = count > interval + 1 &&
                                        count <= (interval + 1 + metadataLengthByte);
                        if (readMetadata) {
                            // Don't append null bytes to metadata
                            if (nextByte != 0) {
                                metadataBuilder.append((char) nextByte);

                            }
                        }

                        // Stop after the metadata block or when cancelled
                        if (count > (interval + metadataLengthByte) || isCancelled()) {
                            break;
                        }
                    }
                    metadata = metadataBuilder.toString();
            } catch (MalformedURLException e) {
                return info;
            } catch (IOException e) {
                return info;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (metadata != null) {
                // Parse the metadata
                final Map fields = parseMetadata(metadata);
                if (fields.containsKey("StreamTitle")) {
                    info.streamTitle = (String) fields.get("StreamTitle");
                    info.streamTitle = info.streamTitle.trim();

                }
            }

        return info;
    }

    /**
     * Splits on ';' and keeps only key='value' parts; a later duplicate key overwrites the earlier
     * one. A value containing ';' is split apart and its pieces may not match.
     */
    private static Map parseMetadata(final String metadataString) {
        final Map<String, String> metadata = new HashMap<String, String>();

        final String[] metadataParts = metadataString.split(";");
        // Keys are letters only. The value is everything between the first and the last single
        // quote of the part.
        final Pattern p = Pattern.compile("^([a-zA-Z]+)=\\'(.*)\\'$");
        Matcher m;

        // Loop through all the metadata
        for (int i = 0; i < metadataParts.length; i++) {
            m = p.matcher(metadataParts[i]);
            if (m.find()) {
                metadata.put(m.group(1), m.group(2));
            }
        }

        return metadata;
    }


    /**
     * With the listener cleared, onPostExecute delivers nothing.
     */
    public final void clearListener() {
        this.listener = null;

    }

    public final String getCurrentUrl() {
        // Never returns null.
        return currentUrl != null ? currentUrl : "";
    }
    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchStreamInfo((String) params[0]);
    }

    /**
     * Drops the listener and URL so a cancelled task never calls back.
     */
    @Override
    protected final void onCancelled() {
        listener = null;
        currentUrl = "";
        lastReadTime = 0;

    }

    @Override
    protected final void onPostExecute(Object result) {
        final StreamInfo info = (StreamInfo)result;
        // Nothing is delivered after cancellation or once the listener has been cleared.
        if (!isCancelled() && listener != null) {
            if (info != null) {
                listener.onStreamInfo(info.streamTitle, info.stationName);
            } else {
                listener.onStreamInfo("", "");

            }
        }

    }

}
