/*
 * Callback through which a stream status lookup hands over its single result.
 */
package com.mivorio.dev169314.app165653;

/**
 * Receives what a stream server's status page tells; MediaInfo.empty() when it told nothing.
 */
public interface MediaInfoListener {
    void onMediaInfo(MediaInfo mediaInfo);
}
