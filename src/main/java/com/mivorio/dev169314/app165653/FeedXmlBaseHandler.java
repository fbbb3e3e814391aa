package com.mivorio.dev169314.app165653;

final class FeedXmlBaseHandler extends com.a.a.a.a
{
	final FeedElement element;
	
	FeedXmlBaseHandler(FeedElement element, com.a.a.a.c type, String pathAndFormat, String... matcherRegEx)
	{
		super(type, pathAndFormat, matcherRegEx);
		this.element = element;
	}

	@Override
	public final void a(int index, String attrValue, Object customObject)
	{
		EntryValues values = (EntryValues)customObject;
		switch (index)
		{
			case 0:
				if (attrValue != null)
				{
					// Kept under a separate key from the entry-level xmlbase, so the two never
					// overwrite each other.
					values.put("feed_xmlbase", attrValue);
				}
				break;
		}
	}
}
