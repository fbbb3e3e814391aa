/*
 * Binds rows of an entries cursor to list item views. newView inflates a row and puts a ViewHolder
 * in its tag. bindView fills in the title, summary and a relative or absolute date, and can also
 * fill a thumbnail. Thumbnails come from a process-wide map of soft references keyed by entry URI;
 * on a miss, a BitmapLoadTask is started and stored in the image view's tag, so results that
 * arrive late for recycled rows are dropped. Column indexes are looked up once in the constructor
 * and reused for every cursor row. When the data changes, onContentChanged keeps the first visible
 * entry in place.
 */
package com.mivorio.dev169314.app165653;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public final class EntryCursorAdapter extends CursorAdapter
{	
	/**
	 * Shared by every title on every list row. It is transparent, so images in titles never show.
	 */
	protected static ColorDrawable placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);
	/**
	 * Maps the entry URI string to its thumbnail. Soft references let the runtime reclaim bitmaps
	 * under memory pressure, and bindView removes keys whose bitmap has been cleared. The map is
	 * static, so every adapter instance shares it.
	 */
	protected final static ConcurrentHashMap<String,SoftReference<Bitmap>> bitmapCache =
		new ConcurrentHashMap<String,SoftReference<Bitmap>>(15);
	/**
	 * Used when rendering HTML titles, so every img tag becomes the transparent placeholder and no
	 * remote image is loaded.
	 */
	static Html.ImageGetter imageGetter = new PlaceholderImageGetter();
	
    /** The layout inflater. */
    protected final LayoutInflater inflater;

    /** The layout resource id. */
    protected int layoutId;
    
    /** The context. */
    protected Context context;
    
    /**
     * Cursor column indexes, looked up once in the constructor and reused for every bound row.
     */
    protected int idColumn;
    protected int titleColumn;
    protected int summaryColumn;
    protected int linkColumn;
    protected int contentColumn;
    protected int pubdateColumn;
    protected int thumbColumn;
    protected int mediaLinkColumn;
    
    /**
     * When set, a non-empty media_link value decides whether a thumbnail load starts, with thumb
     * as the fallback. The image itself is still read from the entry's content URI.
     */
    protected boolean useMediaLink = false;
    
    /**
     * Controls whether newView looks up the thumbnail view and whether bindView loads images into
     * it.
     */
    protected boolean showThumbnails = false;
    protected int thumbnailViewId;
    
    /**
     * When both are non-zero, newView resizes the thumbnail and its selector overlay to this size.
     * Zero keeps the size set in the layout.
     */
    protected int thumbWidth = 0;
    protected int thumbHeight = 0;
    
    protected int titleViewId;
    protected int descriptionViewId;
    protected int dateViewId;
    
    protected int gravity = Gravity.CENTER;
    
    /**
     * Used by onContentChanged to keep the first visible entry in place. A null value turns that
     * off.
     */
    protected ListView listView;
    /**
     * A header shifts list positions one ahead of cursor rows. This flag is read only at
     * construction, so a header added later is not accounted for.
     */
    protected boolean hasHeaderView;
    
    /**
     * Constructor.
     * 
     * @param context the context
     * @param c the entries cursor
     * @param listView the list view showing the entries
     * @param layoutId the layout resource id
     */
    public EntryCursorAdapter(Context context, Cursor c, ListView listView, int layoutId)
    {
        // Passing true registers a content observer whose notifications reach onContentChanged,
        // and the default handling there requeries the cursor.
        super(context, c, true);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        // getColumnIndexOrThrow makes construction fail with IllegalArgumentException if the
        // cursor lacks any of these columns, including media_link.
        this.idColumn = c.getColumnIndexOrThrow(EntriesColumns._ID);
        this.titleColumn = c.getColumnIndexOrThrow("title");
        this.summaryColumn = c.getColumnIndexOrThrow("summary");
        this.linkColumn = c.getColumnIndexOrThrow("link");
        this.contentColumn = c.getColumnIndexOrThrow("content");
        this.pubdateColumn = c.getColumnIndexOrThrow("pubdate");
        this.thumbColumn = c.getColumnIndexOrThrow("thumb");
        this.mediaLinkColumn = c.getColumnIndexOrThrow("media_link");
        this.titleViewId = R.id.entry_title;;
        this.descriptionViewId = R.id.entry_description;
        this.dateViewId = R.id.entry_date;
        this.listView = listView;
        this.hasHeaderView = (listView != null) && (listView.getHeaderViewsCount() > 0);
    }

    /**
     * Constructor for a list with thumbnails.
     * 
     * @param context the context
     * @param c the entries cursor
     * @param listView the list view showing the entries
     * @param layoutId the layout resource id
     */
    public EntryCursorAdapter(Context context, Cursor c, ListView listView, int layoutId, byte dummy)
    {
        // The byte parameter only tells this overload apart from the other one; its value is never
        // read. Besides the shared setup, this constructor turns on thumbnails in the
        // R.id.thumbnail view.
        super(context, c, true);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.idColumn = c.getColumnIndexOrThrow(EntriesColumns._ID);
        this.titleColumn = c.getColumnIndexOrThrow("title");
        this.summaryColumn = c.getColumnIndexOrThrow("summary");
        this.linkColumn = c.getColumnIndexOrThrow("link");
        this.contentColumn = c.getColumnIndexOrThrow("content");
        this.pubdateColumn = c.getColumnIndexOrThrow("pubdate");
        this.thumbColumn = c.getColumnIndexOrThrow("thumb");
        this.mediaLinkColumn = c.getColumnIndexOrThrow("media_link");
        this.titleViewId = R.id.entry_title;;
        this.descriptionViewId = R.id.entry_description;
        this.dateViewId = R.id.entry_date;
        this.thumbnailViewId = R.id.thumbnail;
        this.showThumbnails = true;
        this.listView = listView;
        this.hasHeaderView = (listView != null) && (listView.getHeaderViewsCount() > 0);
    }

    // keep a loaded thumbnail in the memory cache
    static void cacheBitmap(String key, Bitmap bitmap)
    {
    	// Null bitmaps are skipped, so a failed load leaves no cache entry and the next bind tries
    	// again.
    	if (bitmap != null)
    	{
    		bitmapCache.put(key, new SoftReference<Bitmap>(bitmap));
    	}
    }
    
    /**
     * Bind an existing view to the data pointed to by cursor
     * @param view Existing view, returned earlier by newView
     * @param context Interface to application's global information
     * @param cursor The cursor from which to get the data. The cursor is already
     * moved to the correct position.
     */
    @Override
    public final void bindView(View view, Context context, Cursor cursor)
    {
        if ((view != null) && (cursor != null))
        {
        	// A view without a holder did not come from newView and is left untouched.
        	ViewHolder holder = (ViewHolder)view.getTag();
    		if (holder != null)
    		{
    			// Stored so that onContentChanged can find this row's entry after a requery.
    			holder.entryId = cursor.getInt(idColumn);
    			
	    		if (this.showThumbnails && (holder.thumbnailView != null))
				{
					ImageView thumbView = holder.thumbnailView;
					
					if ((thumbView != null) && (cursor != null))
					{
						// Reset any previous BitmapLoadTask that might still be referencing the view that
						// will now be bound with the new cursor data.
						thumbView.setTag(null);
						
						// already got the thumb in the cache?
		            	try
		            	{
		            		Uri uri =  null;
		            		// Both the cache key and the load source are the entry's content URI.
		            		// This matches the key that BitmapLoadTask caches under.
		            		uri = ContentUris.withAppendedId(EntriesColumns.CONTENT_URI, cursor.getInt(idColumn));
		            		if (uri != null)
		            		{
		            			String key = uri.toString();
		            			Bitmap bitmap = null;
		            			SoftReference<Bitmap> ref = bitmapCache.get(key);
		            			if (ref != null)
		            			{
		            				bitmap = ref.get();
		            				// A cleared soft reference is removed, so the map does not
		            				// keep keys with no bitmap.
		            				if (bitmap == null)
		            				{
		            					bitmapCache.remove(key);
		            				}
		            			}
		            			if (bitmap != null)
			            		{	
			            			thumbView.setImageBitmap(bitmap);
			            			thumbView.setTag(null);
			            		}
		            			else
		            			{
		            				String filePath = null;
		            				// The path only decides between starting a load and showing
		            				// the default image. The load itself reads the entry URI.
		            				if (this.useMediaLink)
		            				{
		            					filePath = cursor.getString(mediaLinkColumn);
		            					if ((filePath == null) || filePath.equals(""))
		            					{
		            						filePath = cursor.getString(this.thumbColumn);
		            					}
		            				}
		            				else
		            				{
		            					filePath = cursor.getString(this.thumbColumn);
		            				}		            				
				            		if ((filePath == null) || filePath.equals(""))
				            		{
				            			thumbView.setImageResource(R.drawable.rss_feed_default);
				            		}
				            		else
				            		{
				            			// bind a new one and change tag to it
			                            thumbView.setImageBitmap(null);
			                            // The view is tagged before execute so that the task can
			                            // later check it still owns the view. A later bind either
			                            // replaces this tag or clears it.
			                            BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(this, thumbView);
			                            thumbView.setTag(bitmapLoadTask);
			                            bitmapLoadTask.execute(new Uri[] { uri });
				            		}
		            			}
		            		}
		                }
		                catch (Exception e)
		                {
		                }
					}
				}
	    		
		    	if (holder.titleView != null)
				{
		    		String title = cursor.getString(titleColumn);
					if (title != null)
					{
						// Titles may contain HTML; any image inside them is drawn with the
						// transparent placeholder.
						holder.titleView.setText(Html.fromHtml(title, imageGetter, null));
					}
					else
					{
						holder.titleView.setText("");
					}
				}
	
		    	if (holder.descriptionView != null)
				{
					String description = cursor.getString(summaryColumn);
		    		if (description != null)
					{
						String title = cursor.getString(titleColumn);
						// A summary that is empty or identical to the title adds nothing, so the
						// view is hidden. Any other summary is shown with its leading whitespace
						// removed.
						if (description.equals(title) || description.equals(""))
						{
							holder.descriptionView.setVisibility(View.GONE);
						}
						else
						{
							// strip leading whitespace
							description = description.replaceAll("^\\s+", "");
							holder.descriptionView.setText(description);
							if (holder.descriptionView.getVisibility() != View.VISIBLE)
							{
								holder.descriptionView.setVisibility(View.VISIBLE);
							}
						}
					}
		    		else
		    		{
		    			holder.descriptionView.setVisibility(View.GONE);
		    		}
				}

				if (holder.dateView != null)
				{
					String dateString = cursor.getString(pubdateColumn);
					Date pubDate = null;
					if ((dateString != null) && !dateString.equals(""))
					{
						// A null result from DateParser leaves the date view blank.
						pubDate = DateParser.parse(dateString);
						Date now = new Date();
						if (pubDate != null)
						{
							// relative time for entries younger than three days, else absolute date
							String dateText = null;
							if (this.context != null)
							{
								long age = now.getTime() - pubDate.getTime();
								// A date in the future gives a negative age, which skips the
								// relative forms and falls through to the absolute date below.
								if (age >= 0L)
								{
									// Each range divides the age by its unit and drops the
									// remainder. For example, 90 minutes (5,400,000 ms) is under a
									// day and gives 1 hour, and 50 hours gives 2 days followed by
									// the short time of day.
									if (age < DateUtils.MINUTE_IN_MILLIS)
									{
										long seconds = age / DateUtils.SECOND_IN_MILLIS;
										dateText = this.context.getResources().getQuantityString(R.plurals.seconds_ago, (int)seconds, Long.valueOf(seconds));
									}
									else if (age < DateUtils.HOUR_IN_MILLIS)
									{
										long minutes = age / DateUtils.MINUTE_IN_MILLIS;
										dateText = this.context.getResources().getQuantityString(R.plurals.minutes_ago, (int)minutes, Long.valueOf(minutes));
									}
									else if (age < DateUtils.DAY_IN_MILLIS)
									{
										long hours = age / DateUtils.HOUR_IN_MILLIS;
										dateText = this.context.getResources().getQuantityString(R.plurals.hours_ago, (int)hours, Long.valueOf(hours));
									}
									else if (age < 259200000L)
									{
										long days = age / DateUtils.DAY_IN_MILLIS;
										dateText = this.context.getResources().getQuantityString(R.plurals.days_ago, (int)days, Long.valueOf(days))
											+ " - " + DateFormat.getTimeInstance(DateFormat.SHORT).format(pubDate);
									}
								}
							}
							if (dateText == null)
							{
								dateText = DateFormat.getDateInstance(DateFormat.MEDIUM).format(pubDate) + " - "
									+ DateFormat.getTimeInstance(DateFormat.SHORT).format(pubDate);
							}
							holder.dateView.setText(dateText);
						}
						else
						{
							holder.dateView.setText("");
						}
					}
					else
					{
						holder.dateView.setText("");
					}
				}
    		}
        }
    }

    /**
     * Make a new view to hold the data pointed to by cursor.
     * @param context Interface to application's global information
     * @param cursor The cursor from which to get the data. The cursor is already
     * moved to the correct position.
     * @param parent The parent to which the new view is attached to
     * @return the newly created view.
     */
    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent)
    {
    	// attachToRoot is false because the list view adds the row to itself.
    	View view = inflater.inflate(layoutId, parent, false);

    	if (view != null)
    	{
    		ViewHolder holder = new ViewHolder();
    		
    		holder.titleView = (TextView)view.findViewById(titleViewId);
    		holder.descriptionView = (TextView)view.findViewById(descriptionViewId);
    		holder.dateView = (TextView)view.findViewById(dateViewId);
    		
    		if (this.showThumbnails)
	    	{
	    		holder.thumbnailView = (ImageView)view.findViewById(thumbnailViewId);
	    	}
	    	else
	    	{
	    		holder.thumbnailView = null;
	    	}

    		if ((this.thumbWidth != 0) && (this.thumbHeight != 0) && (holder.thumbnailView != null))
    		{
    			holder.thumbnailView.setLayoutParams(new FrameLayout.LayoutParams(this.thumbWidth, this.thumbHeight, Gravity.CENTER));
    			ImageView imageView = (ImageView)view.findViewById(R.id.thumbnail_selector);
    			if (imageView != null)
    			{
    				imageView.setLayoutParams(new FrameLayout.LayoutParams(this.thumbWidth, this.thumbHeight, Gravity.CENTER));
    			}
    		}
    		
    		// bindView and onContentChanged read this holder back from the tag.
    		view.setTag(holder);
	    }
    	
        return view;
    }

	@Override
	protected final void onContentChanged()
	{
		// try to keep position of first item fixed
		int firstEntryId = -1;
		// firstItemIndex becomes the cursor row of the top visible child. When a header is at
		// position 0 it is -1, and no anchoring happens.
		int firstItemIndex = 0;
		if (this.listView != null)
		{
			firstItemIndex = this.listView.getFirstVisiblePosition();
			if (this.hasHeaderView)
			{
				firstItemIndex--;
			}
			if (firstItemIndex >= 0)
			{
				View view = this.listView.getChildAt(0);
				if (view != null)
				{
					ViewHolder holder = (ViewHolder)view.getTag();
					if (holder != null)
					{
						firstEntryId = holder.entryId;
					}
				}
			}
		}

		// The default handling requeries the cursor, so the anchor entry has to be read before
		// this call, while the rows are still the old ones.
		super.onContentChanged();
		
		if ((firstEntryId != -1) && (this.listView != null))
		{
			Cursor cursor = this.getCursor();
			if ((cursor != null) && !cursor.isClosed() && cursor.moveToFirst())
			{
				// Walks the new cursor to row i of the anchored entry. If the entry moved, the
				// list is scrolled by the same number of rows and keeps its pixel offset. For
				// example, with a header, a first visible position of 6 gives index 5 for entry
				// 42; if entry 42 is now row 8 and the first visible position is still 6, the
				// selection becomes 8 - 5 + 6 = 9 at the old top.
				int i = 0;
				int id = firstEntryId;
				do
				{
					int curId = cursor.getInt(idColumn);
					if (curId == id)
					{
						if (i != firstItemIndex)
						{
							int newSelection = (i - firstItemIndex) + this.listView.getFirstVisiblePosition();
							View v = this.listView.getChildAt(0);
							int top = (v == null) ? 0 : v.getTop();
							this.listView.setSelectionFromTop(newSelection, top);
						}
						// Stops at the first match. If the entry is gone, the list stays wherever
						// the requery left it.
						return;
					}
					i++;
				}
				while (cursor.moveToNext());
			}
		}
	}
}
