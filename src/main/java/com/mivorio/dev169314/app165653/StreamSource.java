/*
 * Holds the stream URL, fixed at construction and never changed.
 */
package com.mivorio.dev169314.app165653;

/**
 * The address AudioService is playing a live stream from; its stream info (ICY titles) is read
 * from there.
 */
final class StreamSource
{
    private final String url;

    StreamSource(String url)
    {
        this.url = url;
    }

    final String getUrl()
    {
        return url;
    }
}
