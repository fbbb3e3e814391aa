/*
 * Answers every image request in rendered HTML with the adapter's shared transparent drawable,
 * whatever the URL.
 */
package com.mivorio.dev169314.app165653;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class PlaceholderImageGetter implements Html.ImageGetter
{
	@Override
	public Drawable getDrawable(String url)
	{
		return EntryCursorAdapter.placeholderDrawable;
	}
}
