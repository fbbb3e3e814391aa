package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import java.io.File;

/**
 * This class helps open, create, and upgrade the database file.
 */
final class DatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Constructor. Creates the database if needed and trim old entries.
	 * @param context the context to use to open the database.
	 */
	DatabaseHelper(Context context)
	{
		// Schema version 2. Changing it routes existing databases through onUpgrade.
		super(context, "rssfeed.db", null, 2);

		// Runs on every construction. Opening a writable database first may itself trigger
		// onCreate or onUpgrade.
		this.trimEntries();
	}

	// remove all cached images
	private static void clearCache()
	{
		File cacheDir = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.mivorio.dev169314.app165653/cache");

		// Only entries directly in the folder are deleted. Subfolders are not descended into.
		if (cacheDir.isDirectory())
		{
			String[] children = cacheDir.list();
			for (int i = 0; i < children.length; i++)
			{
				new File(cacheDir, children[i]).delete();
			}
		}
	}
	
	/**
	 * Trim the amount of entries for each channel to prevent unlimited growth of the
	 * database files.
	 * A channel with more than 200 entries is cut down to its 100 newest entries.
	 */
	private void trimEntries()
	{
		SQLiteDatabase db = getWritableDatabase();
		
		Cursor cursor = db.rawQuery("SELECT * FROM rssfeed_channel", null);
		
		Cursor brCursor = null;

		if ((cursor != null) && cursor.moveToFirst())
		{
			do
			{
				// Column 0 is _id by the table layout in onCreate.
				long channelId = cursor.getLong(0);
				
				SQLiteStatement stmt = db.compileStatement("SELECT COUNT(*) FROM rssfeed_entry WHERE channel_id=" + channelId);
				long count = stmt.simpleQueryForLong();

				// Only channels above 200 entries are trimmed, then back to the newest 100. For
				// example, 250 entries lose the 150 oldest. LIMIT -1 means no limit in SQLite, so
				// everything past offset 100 goes. Image files are removed before the rows, while
				// their paths can still be read.
				if (count > 200L)
				{
					// bulk delete of old entries and first delete related cache images
					if (brCursor != null)
					{
						brCursor.close();
					}
					brCursor = db.rawQuery("SELECT * FROM rssfeed_entry WHERE _id in( SELECT _id" + 
						" FROM rssfeed_entry WHERE channel_id=" + channelId + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)", null);
					if (brCursor.moveToFirst())
					{
						do
						{
							final int columnIndex = brCursor.getColumnIndex("_data");
				            if (columnIndex != -1)
				            {
				            	String filePath = brCursor.getString(columnIndex);
				            	File file = new File(filePath);
								if (file.exists())
								{
									file.delete();
								}
				            }
						} while(brCursor.moveToNext());
					}
					// now delete entries
					db.execSQL("DELETE FROM rssfeed_entry WHERE _id in( SELECT _id" +
						" FROM rssfeed_entry WHERE channel_id=" + channelId + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)");
				}

			} while (cursor.moveToNext());
		}

		if (cursor != null)
		{
			cursor.close();
		}
		
		if (brCursor != null)
		{
			brCursor.close();
		}
	}

	/**
	 * Creates the channel and entry tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE rssfeed_channel ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, title"
				+ " TEXT UNIQUE,"
				+ "link TEXT UNIQUE,"
				+ "last_update"
				+ " TEXT);");
		db.execSQL("CREATE TABLE rssfeed_entry ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id"
			+ " INTEGER,"
			+ "title TEXT,"
			+ "description TEXT,"
			+ "summary TEXT,"
			+ "content TEXT,"
			+ "link TEXT,"
			+ "pubdate TEXT,"
			+ "updated TEXT,"
			+ "author TEXT,"
			+ "thumb TEXT,"
			+ "has_been_read boolean,"
			+ "media_link TEXT,"
			+ "_data TEXT);");
	}

	/**
	 * Upgrades the database. From version 1 to 2 the media_link column is added,
	 * otherwise all previous data is destroyed and onCreate makes a new database.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		assert newVersion == 2;
		
		// Version 1 to 2 keeps all data. A failing ALTER, such as a column that already exists, is
		// ignored.
		if ((oldVersion == 1) && (newVersion == 2))
		{
			// upgrade from version 1 to 2
			try
			{
				db.execSQL("ALTER TABLE rssfeed_entry"
					+ " ADD COLUMN media_link TEXT");
			}
			catch (SQLException e)
			{
			}
		}
		else
		{
			// Any other version pair loses all channels, entries and cached image files.
			db.execSQL("DROP TABLE IF EXISTS rssfeed_channel");
			db.execSQL("DROP TABLE IF EXISTS rssfeed_entry");
			
			clearCache();
			
			onCreate(db);
		}
	}
}
