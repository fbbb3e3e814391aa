/*
 * Progress listener for one download: each canSeekTo call sends the position and the running byte
 * total to the FileDownloader unless cancelled, then returns the cancelled flag.
 */
package com.mivorio.dev169314.app165653;

final class DownloadCallback implements PositionListener {
    boolean cancelled;
    final FileDownloader downloader;
    private long downloadedBytes;
    private String fileName;

    DownloadCallback(FileDownloader owner, String path) {
        this.downloader= owner;
        fileName = path;
    }

    @Override
    public final boolean canSeekTo(long position) {
        if (!cancelled) {
            downloader.broadcastProgress(fileName, position, downloadedBytes);
        }
        return this.cancelled;
    }

    @Override
    public final void seekTo(long amountToAdd) {
        // Adds each amount to the total that later progress calls report.
        downloadedBytes += amountToAdd;
    }
}
