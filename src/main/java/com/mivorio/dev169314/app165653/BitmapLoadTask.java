/*
 * Decodes an entry's thumbnail on a background thread from a content URI, then caches it and shows
 * it in a list row's image view. The adapter tags the view with the task before calling execute.
 * onPostExecute changes the view only while that tag is still this task, so a recycled row that
 * was rebound keeps its newer image. The view is held through a weak reference, so a pending task
 * does not keep a discarded row alive.
 */
package com.mivorio.dev169314.app165653;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

final class BitmapLoadTask extends AsyncTask
{
	private Uri uri;
	
	private final WeakReference viewRef;
	final EntryCursorAdapter adapter;

	public BitmapLoadTask(EntryCursorAdapter adapter, ImageView view)
	{
		this.adapter = adapter;
		this.viewRef = new WeakReference(view);
	}

	private Bitmap loadBitmap(Uri... uris)
	{
		Bitmap bitmap = null;
		// Only the first URI is used. It is stored in the field because onPostExecute needs it as
		// the cache key.
		uri = uris[0];
		try (InputStream in = adapter.context.getContentResolver().openInputStream(uri);
			BufferedInputStream bis = new BufferedInputStream(in, 4096))
		{
			bitmap = BitmapFactory.decodeStream(bis);
		}
		catch (Exception e)
		{
		}
		// A failure to open or decode the stream returns null, and onPostExecute then shows the
		// default feed image.
		return bitmap;
	}

	@Override
	protected Object doInBackground(Object... args)
	{
		return loadBitmap((Uri[])args);
	}

	@Override
	final protected void onPostExecute(Object result)
	{
		Bitmap bitmap = (Bitmap)result;
		if (bitmap != null)
		{
			EntryCursorAdapter.cacheBitmap(uri.toString(), bitmap);
		}

		if (viewRef != null)
		{
			ImageView imageView = (ImageView)viewRef.get();
			if (imageView != null)
			{
				// Change bitmap only if this process is still associated with it
				if (this == imageView.getTag())
				{
					if (bitmap != null)
					{
						imageView.setImageBitmap(bitmap);
					}
					else
					{
						imageView.setImageResource(R.drawable.rss_feed_default);
					}

					imageView.setTag(null);
				}
			}
		}
	}

}
