package com.mivorio.dev169314.app165653;

/**
 * Passes the status changes of a loaded map on as the service's STATUS_CHANGE broadcasts.
 */
final class CacheMapListener implements CacheListener {
    private final AudioCacheService$AudioCacheLoaderReceiver receiver;

    CacheMapListener(AudioCacheService$AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onStatusChanged(String uri, DownloadStatus status) {
        receiver.service.broadcastStatusChange(uri, status);
    }
}
