/*
 * Forwards each cache status change it is told of to the service it was built with, which sends it
 * out as a broadcast.
 */
package com.mivorio.dev169314.app165653;

/**
 * Passes a cache map's status changes on as the service's STATUS_CHANGE broadcasts.
 */
class CacheChangeListener implements CacheListener {
    private final AudioCacheService service;

    CacheChangeListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String uri, DownloadStatus status) {
        // The uri and status go through unchanged, so the broadcast names the same entry the cache
        // map reported.
        service.broadcastStatusChange(uri, status);
    }
}
