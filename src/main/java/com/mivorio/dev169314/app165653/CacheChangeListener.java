package com.mivorio.dev169314.app165653;

/**
 * Passes the status changes of the service's own map on as STATUS_CHANGE broadcasts.
 */
final class CacheChangeListener implements CacheListener {
    private final AudioCacheService service;

    CacheChangeListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String uri, DownloadStatus status) {
        service.broadcastStatusChange(uri, status);
    }
}
