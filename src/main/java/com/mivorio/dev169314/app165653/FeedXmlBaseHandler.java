/*
 * Parser rule that copies the first listed attribute of its matched element into the entry values
 * under the key feed_xmlbase. Null values are skipped.
 */
package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.DefaultRule;

final class FeedXmlBaseHandler extends DefaultRule
{
	final FeedElement element;
	
	FeedXmlBaseHandler(FeedElement element, Type type, String path, String... attributeNames)
	{
		super(type, path, attributeNames);
		this.element = element;
	}

	@Override
	public final void handleParsedAttribute(int index, String attrValue, Object customObject)
	{
		EntryValues values = (EntryValues)customObject;
		// Only attribute index 0 is handled; other indexes are ignored.
		switch (index)
		{
			case 0:
				if (attrValue != null)
				{
					values.put("feed_xmlbase", attrValue);
				}
				break;
		}
	}
}
