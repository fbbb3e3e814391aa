/*
 * The callback a cache map uses to report an entry's new download status.
 */
package com.mivorio.dev169314.app165653;

/**
 * Told by the cache map when an entry's download status changes.
 */
public interface CacheListener {
    void onStatusChanged(String uri, DownloadStatus status);
}
