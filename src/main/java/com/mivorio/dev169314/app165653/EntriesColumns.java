/*
 * Holds the content URIs of the entries table. The adapter appends an entry's id to CONTENT_URI,
 * both to read its stored thumbnail and to key the thumbnail cache.
 */
package com.mivorio.dev169314.app165653;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URIs of the entries table.
 */
public final class EntriesColumns implements BaseColumns
{
    public static final Uri CONTENT_URI = Uri.parse("content://com.mivorio.dev169314.app165653.provider.RSSFeed/entries");
    public static final Uri LIST_CONTENT_URI = Uri.parse("content://com.mivorio.dev169314.app165653.provider.RSSFeed/entrieslist");

}
