/*
 * Reports the result of deleting a cached file back to the service for the entry it was built
 * with.
 */
package com.mivorio.dev169314.app165653;

/**
 * Finishes the delete of a cached file: once the file is deleted, the entry is reset to not cached
 * and READY and DELETED is broadcast; a file that could not be deleted is reported as an error.
 */
final class DeleteFileTask implements FileDeleteListener {
    private final AudioCacheService service;
    private final String uri;
    private final String path;

    DeleteFileTask(AudioCacheService service, String uri, String path) {
        this.service = service;
        this.uri = uri;
        this.path = path;
    }

    @Override
    public void onDeleted(boolean status) {
        if (status) {
            // The entry is marked not cached and READY before the broadcast goes out.
            service.setCached(uri, false);
            service.setStatus(uri, DownloadStatus.READY);
            service.broadcastDeleted(uri, path);
        } else {
            // On failure the cached flag and status are left unchanged.
            service.broadcastErrorMessage(uri, "Could not delete " + path);
        }
    }
}
