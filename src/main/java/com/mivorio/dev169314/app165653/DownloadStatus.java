/*
 * Enumerates the stages a cached download passes through, including failure and cancellation.
 */
package com.mivorio.dev169314.app165653;

/**
 * Where a cache entry stands in its download.
 */
public enum DownloadStatus {
    NONE, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, READY
}
