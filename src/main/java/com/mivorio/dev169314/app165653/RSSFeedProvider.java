/*
 * Serves two SQLite tables, channels and entries, through content URIs, and keeps one image file
 * per entry in the cache directory. Every operation first resolves the URI with match(). table()
 * then picks the table, and for a single-row URI where() and whereArgs() add an _id condition.
 * Writes pass through columns(), which drops unknown keys, and then tell observers of the URI and,
 * for entries, of the entries list. Inserting an entry records its image path in _data, deleting
 * entries removes their files, and openFile() opens the recorded file.
 */
package com.mivorio.dev169314.app165653;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The feeds' channels and entries (DatabaseHelper's tables), and each entry's image in the file
 * that its _data column names.
 */
public class RSSFeedProvider extends ContentProvider
{
    private static final String AUTHORITY = "com.mivorio.dev169314.app165653.provider.RSSFeed";
    private static final String CHANNEL_TABLE = "rssfeed_channel";
    private static final String ENTRY_TABLE = "rssfeed_entry";
    /**
     * Codes that MATCHER returns; table(), where() and whereArgs() read from a code its table and
     * whether it names one row.
     */
    private static final int CHANNELS = 1;
    private static final int CHANNEL = 2;
    private static final int ENTRIES = 3;
    private static final int ENTRY = 4;
    private static final int ENTRIES_LIST = 5;

    /**
     * The columns that columns() lets through for each table; any other key in a write is dropped
     * without an error.
     */
    private static final Set<String> CHANNEL_COLUMNS = new HashSet<String>(Arrays.asList(
        "_id", "title", "link", "last_update"));
    private static final Set<String> ENTRY_COLUMNS = new HashSet<String>(Arrays.asList(
        "_id", "channel_id", "title", "description", "summary", "content", "link", "pubdate", "updated",
        "author", "thumb", "has_been_read", "media_link", "_data"));

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static
    {
        MATCHER.addURI(AUTHORITY, "channels", CHANNELS);
        MATCHER.addURI(AUTHORITY, "channels/#", CHANNEL);
        MATCHER.addURI(AUTHORITY, "entries", ENTRIES);
        MATCHER.addURI(AUTHORITY, "entries/#", ENTRY);
        // entrieslist reads, updates and deletes in the entry table like entries, but insert()
        // refuses it.
        MATCHER.addURI(AUTHORITY, "entrieslist", ENTRIES_LIST);
    }

    /**
     * Set in onCreate(), which the platform calls before any query or write reaches the provider.
     */
    private DatabaseHelper helper;

    @Override
    public boolean onCreate()
    {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Every public method but openFile() resolves its URI here, so an unknown URI always ends in
     * IllegalArgumentException.
     */
    private static int match(Uri uri)
    {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH)
        {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static String table(int match)
    {
        // The channel codes give the channel table; ENTRIES, ENTRY and ENTRIES_LIST all give the
        // entry table.
        return (match == CHANNELS || match == CHANNEL) ? CHANNEL_TABLE : ENTRY_TABLE;
    }

    /** The selection, narrowed to the row that the URI names. */
    private static String where(int match, String selection)
    {
        // Example: entries/42 with selection has_been_read=0 gives (has_been_read=0) AND (_id=?);
        // a null selection gives just _id=?.
        return (match == CHANNEL || match == ENTRY) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    private static String[] whereArgs(int match, Uri uri, String[] selectionArgs)
    {
        // The id is appended after the caller's arguments, matching the position of _id=? at the
        // end of the clause: entries/42 with {"0"} gives {"0", "42"}.
        return (match == CHANNEL || match == ENTRY)
            ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { String.valueOf(ContentUris.parseId(uri)) })
            : selectionArgs;
    }

    /** Only the table's columns are stored; a feed's date is stored in its sortable form. */
    private static ContentValues columns(int match, ContentValues values)
    {
        // Comparing by reference holds because table() only ever returns one of the two constants.
        Set<String> columns = (table(match) == CHANNEL_TABLE) ? CHANNEL_COLUMNS : ENTRY_COLUMNS;
        // A copy is filtered, so the caller's values stay unchanged and keys can be removed while
        // the original's key set is iterated.
        ContentValues kept = new ContentValues(values);
        for (String key : values.keySet())
        {
            if (!columns.contains(key))
            {
                kept.remove(key);
            }
        }
        // A null pubdate is stored as null; any other string is replaced by what
        // DateParser.toStoredForm() returns for it.
        if (kept.containsKey("pubdate") && (kept.getAsString("pubdate") != null))
        {
            kept.put("pubdate", DateParser.toStoredForm(kept.getAsString("pubdate")));
        }
        return kept;
    }

    /** Cursors on the URI or above it requery (they observe descendants), as do those on entrieslist. */
    private void notifyChange(int match, Uri uri)
    {
        getContext().getContentResolver().notifyChange(uri, null);
        // Any entry write also reaches cursors on the entries list, whose URI is not an ancestor
        // of the entries URIs.
        if (table(match) == ENTRY_TABLE)
        {
            getContext().getContentResolver().notifyChange(EntriesColumns.LIST_CONTENT_URI, null);
        }
    }

    @Override
    public String getType(Uri uri)
    {
        int match = match(uri);
        // Example: channels/3 gives vnd.android.cursor.item/vnd.<authority>.rssfeed_channel, and
        // entrieslist gives a dir type for rssfeed_entry.
        String item = (match == CHANNEL || match == ENTRY) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/";
        return item + "vnd." + AUTHORITY + "." + table(match);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        int match = match(uri);
        Cursor cursor = helper.getReadableDatabase().query(table(match), projection, where(match, selection),
            whereArgs(match, uri, selectionArgs), null, null, sortOrder);
        // Ties the cursor to the URI it was queried with, so a later notifyChange() on that URI or
        // a row below it reaches the cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        int match = match(uri);
        // Only the collection URIs take inserts; a row URI or entrieslist throws.
        if (match != CHANNELS && match != ENTRIES)
        {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only an entry with a channel_id, a link and a title is checked for a duplicate; one
        // missing any of them is inserted without the check.
        if ((match == ENTRIES) && values.containsKey("channel_id") && (values.getAsString("link") != null)
            && (values.getAsString("title") != null)
            && (DatabaseUtils.queryNumEntries(db, ENTRY_TABLE, "channel_id=? AND link=? AND title=?", new String[] {
                values.getAsString("channel_id"), values.getAsString("link"), values.getAsString("title") }) > 0))
        {
            // A fetched entry that is already stored is not added again.
            return null;
        }
        long id = db.insert(table(match), null, columns(match, values));
        // db.insert() returns -1 on failure, and the caller then gets null, just as for a
        // duplicate.
        if (id == -1)
        {
            return null;
        }
        if (match == ENTRIES)
        {
            // Every entry names its image file, which exists once an image is written.
            ContentValues data = new ContentValues();
            // The path needs the new row's id, so it is written by a second update: entry 42 gets
            // entry_42.jpg in the cache directory.
            data.put("_data", imageFile(id).getPath());
            db.update(ENTRY_TABLE, data, "_id=?", new String[] { String.valueOf(id) });
        }
        // The new row's URI, such as entries/42, is what observers are told of and what the caller
        // gets.
        Uri newUri = ContentUris.withAppendedId(uri, id);
        notifyChange(match, newUri);
        return newUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        int match = match(uri);
        int count = helper.getWritableDatabase().update(table(match), columns(match, values),
            where(match, selection), whereArgs(match, uri, selectionArgs));
        // Observers are told only when at least one row changed.
        if (count > 0)
        {
            notifyChange(match, uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int match = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(match, selection);
        String[] whereArgs = whereArgs(match, uri, selectionArgs);
        // The file paths are read with the same clause before the rows go, since afterwards the
        // rows can no longer be found.
        if (table(match) == ENTRY_TABLE)
        {
            // The entries' images go with them.
            Cursor cursor = db.query(ENTRY_TABLE, new String[] { "_data" }, where, whereArgs, null, null, null);
            while (cursor.moveToNext())
            {
                if (cursor.getString(0) != null)
                {
                    // delete() returns false for a file that was never written, and the rows are
                    // removed either way.
                    new File(cursor.getString(0)).delete();
                }
            }
            cursor.close();
        }
        int count = db.delete(table(match), where, whereArgs);
        if (count > 0)
        {
            notifyChange(match, uri);
        }
        return count;
    }

    private File imageFile(long id)
    {
        // getExternalCacheDir() returns null while external storage is unavailable, and the
        // internal cache is used then; the file name depends only on the id.
        File dir = getContext().getExternalCacheDir();
        return new File((dir != null) ? dir : getContext().getCacheDir(), "entry_" + id + ".jpg");
    }

    /** An entry's image, in the file that its _data column names. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        if (MATCHER.match(uri) != ENTRY)
        {
            throw new FileNotFoundException(uri.toString());
        }
        // A write mode creates the cache directory first, because a file cannot be created in a
        // directory that does not exist.
        if (mode.contains("w"))
        {
            imageFile(ContentUris.parseId(uri)).getParentFile().mkdirs();
        }
        // openFileHelper() queries this URI for its _data column, expects one row and opens that
        // path in the given mode.
        return openFileHelper(uri, mode);
    }
}
