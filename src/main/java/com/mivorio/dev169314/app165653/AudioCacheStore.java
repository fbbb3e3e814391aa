/*
 * The contract AudioCacheMap implements: per-URI status, file path, cached flag, progress and
 * item, plus where cache files live and how a URI becomes a file name.
 */
package com.mivorio.dev169314.app165653;

/**
 * The audio cache's entries, one per source URI: its download status, its file path under the
 * cache folder, whether the file is cached, the progress and the item details.
 */
public interface AudioCacheStore {
    DownloadStatus getStatus(String uri);

    /**
     * In AudioCacheMap, only an actual change of status reaches the listener given to setListener.
     */
    void setStatus(String uri, DownloadStatus status);

    String getCacheDirPath();

    String getFilePath(String uri);

    /**
     * In AudioCacheMap, this builds the path from getFileName under getCacheDirPath without
     * recording it; setFilePath is what stores a path.
     */
    String createFilePath(String uri);

    String getFileName(String uri);

    void setFilePath(String uri, String path);

    boolean isCached(String uri);

    void setCached(String uri, boolean cached);

    boolean isKnown(String uri);

    CacheItem getItem(String uri);

    void setItemStatus(String uri, int position, DownloadStatus status);

    void setProgress(String uri, int progress);

    void setListener(CacheListener listener);
}
