/*
 * Holds a list row's child views and the id of the entry last bound to it. It is stored in the
 * row's tag.
 */
package com.mivorio.dev169314.app165653;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder
{
	TextView titleView = null;
	TextView descriptionView = null;
	TextView dateView = null;
	ImageView thumbnailView = null;
	int entryId = 0;
	
	protected ViewHolder()
	{
	}
}
