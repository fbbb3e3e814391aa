/*
 * Gives a loader receiver the same forwarding of status changes to its service.
 */
package com.mivorio.dev169314.app165653;

/**
 * Passes the status changes of a loaded map on as the service's STATUS_CHANGE broadcasts.
 */
final class CacheMapListener extends CacheChangeListener {
    CacheMapListener(AudioCacheService.AudioCacheLoaderReceiver receiver) {
        super(receiver.service);
    }
}
