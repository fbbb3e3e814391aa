/*
 * Mutable holder for a CacheItem's media type, data, size and validity, started with empty data or
 * copied from an item, then turned into a new CacheItem by build.
 */
package com.mivorio.dev169314.app165653;

public final class CacheItemBuilder
{
    MediaType mediaType;
    String data;
    int size;
    boolean valid;

    public CacheItemBuilder()
    {
        this.data = "";
    }

    public CacheItemBuilder(CacheItem cacheItem)
    {
        this.size = cacheItem.size;
        this.mediaType = cacheItem.mediaType;
        this.valid = cacheItem.valid;
        this.data = cacheItem.data;
    }

    public final CacheItem build()
    {
        return new CacheItem(this, (byte) 0);
    }
}
