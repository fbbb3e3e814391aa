/*
 * Holds the content URI that reaches the channels table, together with the standard BaseColumns
 * names.
 */
package com.mivorio.dev169314.app165653;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI of the channels table.
 */
public final class ChannelsColumns implements BaseColumns
{
    public static final Uri CONTENT_URI = Uri.parse("content://com.mivorio.dev169314.app165653.provider.RSSFeed/channels");

}
