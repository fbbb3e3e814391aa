package com.mivorio.dev169314.app165653;

final class XmlBaseHandler extends com.a.a.a.a
{
	final FeedElement element;
	
	XmlBaseHandler(FeedElement element, com.a.a.a.c type, String pathAndFormat, String... matcherRegEx)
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
				// Only attribute index 0 is used. A null value keeps any earlier xmlbase.
				if (attrValue != null)
				{
					values.put("xmlbase", attrValue);
				}
				break;
		}
	}
}
