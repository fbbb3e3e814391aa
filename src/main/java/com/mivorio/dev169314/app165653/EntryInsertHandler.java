/*
 * Runs at the start and end of each feed item. At the start it clears the shared EntryValues; at
 * the end it turns the collected fields into a ContentValues row. An empty description or content
 * falls back to the item's image URL, and a missing pubdate falls back to updated. A plain-text
 * summary of at most 300 characters is derived with Jsoup. When thumbnails are enabled, the image
 * is fetched twice, once for its size and once to decode a downsampled bitmap; the row is then
 * inserted through the content resolver, and the bitmap is written as JPEG to the new row's
 * stream.
 */
package com.mivorio.dev169314.app165653;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.thebuzzmedia.sjxp.rule.DefaultRule;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Inserts a completed entry into the content provider, together with its thumbnail.
 */
final class EntryInsertHandler extends DefaultRule
{
	final EntryParser parser;
	
	EntryInsertHandler(EntryParser _parser, Type type, String path, String... attributeNames) {
		super(type, path, attributeNames);
		this.parser = _parser;
	}

	@Override
	public final void handleTag(boolean startOfEntry, Object mergeObject)
	{
		EntryValues values = (EntryValues)mergeObject;
		// The merge object is one EntryValues reused for every item, so clearing it at the start
		// keeps the previous item's fields out.
		if (startOfEntry)
		{
			values.clear();
		}
		else
		{

			// data still valid
			if (values.readyToInsert)
			{
				ContentValues newValues = new ContentValues();
				
				// An item that has only an image gets the image URL as both its description and
				// its content.
				if (((values.description == null) || values.description.equals("")) && (values.imageUrl != null) && !values.imageUrl.equals(""))
				{
					values.description = values.imageUrl;
				}
				if (((values.content == null) || values.content.equals("")) && (values.imageUrl != null) && !values.imageUrl.equals(""))
				{
					values.content = values.imageUrl;
				}

				// A pubdate still equal to defaultPubdate means the feed gave no date. updated is
				// used instead, and hasDate records whether any real date was found.
				if (values.pubdate.equals(values.defaultPubdate))
				{
					if ((values.updated == null) || values.updated.equals(""))
					{
						values.hasDate = false;
					}
					else
					{
						values.pubdate = values.updated;
						values.hasDate = true;						
					}
				}
				else
				{
					values.hasDate = true;						
				}

				if (values.fetchThumbnails)
				{
					if((values.thumb == null) || values.thumb.equals(""))
					{
						// mediaLink stands in for a missing thumb.
						values.thumb = values.mediaLink;
					}
				}			
				// defaultThumb is used only when thumb is still empty and none of description,
				// content or imageUrl passes isImageUrl.
				if (values.fetchThumbnails && ((values.thumb == null) || values.thumb.equals(""))
						&& !values.isImageUrl(values.description) && !values.isImageUrl(values.content)
						&& !values.isImageUrl(values.imageUrl))
				{
					// fall back to the default thumbnail
					values.thumb = values.defaultThumb;
				}

				newValues.put("title", values.title);
				newValues.put("link", values.link);
				newValues.put("media_link", values.mediaLink);
				newValues.put("description", values.description);
				newValues.put("content", values.content);
				newValues.put("channel_id", values.channelId);
				newValues.put("pubdate", values.pubdate);
				newValues.put("updated", values.updated);
				newValues.put("thumb", values.thumb);

				// strip all html from summary
				String summary = values.description;
				if ((summary == null) || summary.equals(""))
				{
					summary = values.content;
				}
				// try first to parse it as a complete html-page
				Document doc = Jsoup.parse(summary);
				if (doc == null)
				{
					// as fallback try as html-fragment
					doc = Jsoup.parseBodyFragment(summary);
				}
				if (doc != null)
				{
					summary = doc.body().text();
				}
				// The stored summary is capped at 300 characters; for example, a 1,000-character
				// text keeps its first 300.
				newValues.put("summary", (summary.length() > 300) ? summary.substring(0, 300) : summary);
				newValues.put("has_date", values.hasDate);
					
				Bitmap bitmap = null;
				if (values.fetchThumbnails && (values.thumb != null) && !values.thumb.equals(""))
				{
				    try
				    {
				    	InputStream in = (InputStream)new URL(values.thumb).getContent();
				    	BufferedInputStream bis = new BufferedInputStream(in, 4096);

			    		// check dimensions first 
				    	BitmapFactory.Options options = new BitmapFactory.Options();
			    		// The first pass reads only the dimensions, so no pixels are allocated.
			    		options.inJustDecodeBounds = true;
			    		BitmapFactory.decodeStream(new SafeInputStream(bis), null, options);
			    		
			    		// A value of -1 means the header could not be decoded. options then
			    		// becomes null, and the second pass decodes at full size with default
			    		// settings.
			    		if ((options.outWidth != -1) && (options.outHeight != -1))
			    		{
			    			// horizontal is false only when the height is closer to 100 than the
			    			// width is. The dimension farther from 100 is then divided by 100, and
			    			// the height is used on a tie.
			    			boolean horizontal = (Math.abs(options.outHeight - 100) < Math.abs(options.outWidth - 100)) ? false : true;
				    		// Images over 40,000 pixels are sampled by the largest power of two
				    		// not above that quotient. For example, at 1000x300 the height is
				    		// closer to 100, so 1000 / 100 = 10 and inSampleSize becomes 8.
				    		if (options.outHeight * options.outWidth > 40000)
				    		{
				    			// scale down large images by a power of two
				    			int size = (horizontal ? (options.outHeight / 100) : (options.outWidth / 100));
				    			options.inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(size)/Math.log(2d)));
				    		}

				    		options.inJustDecodeBounds = false;
			    		}
			    		else
			    		{
			    			options = null;
			    		}
			    		// reopen stream to load the image
			    		bis.close();
			    		if (in != null)
			    		{
			    			in.close();
			    		}
				    	// The stream cannot be rewound after the bounds pass, so the URL is opened
				    	// again for the real decode.
				    	InputStream in2 = (InputStream)new URL(values.thumb).getContent();
				    	BufferedInputStream bis2 = new BufferedInputStream(in2, 4096);
				    	
			    		bitmap = BitmapFactory.decodeStream(new SafeInputStream(bis2), null, options);
			    		if (bitmap == null)
				    	{
				    		// When the decode fails, thumb is cleared in the row so that no stored
				    		// thumbnail is expected.
				    		newValues.put("thumb", "");
			    		}
			    		bis2.close();
			    		if (in2 != null)
			    		{
			    			in2.close();
			    		}
				    }
				    catch (Exception e)
				    {
			    		newValues.put("thumb", "");
				    }
				}
				
				Uri newUri = values.resolver.insert(EntriesColumns.CONTENT_URI, newValues);

				// save bitmap
				if (newUri != null)
				{
					if (bitmap != null)
					{
						// The stream is opened for the new row only after the insert has returned
						// its URI; the bitmap is written as JPEG at quality 50.
						try (OutputStream os = values.resolver.openOutputStream(newUri, "w"))
						{
							bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
							os.flush();
						}
						catch (Exception e)
						{
							// No image was stored, so the row's thumb is cleared as for a failed decode.
							ContentValues noThumb = new ContentValues();
							noThumb.put("thumb", "");
							values.resolver.update(newUri, noThumb, null, null);
						}
					}
				}
			}
		}
	}
}
