/*
 * Builds the list of SJXP parser rules for one feed format from an ItemRules field map. It adds a
 * TextHandler for each mapped text field, then an EntryInsertHandler on the item path, then the
 * format's extra rules. Depending on the flags, group rules or media rules follow.
 */
package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.IRule.Type;

import java.util.ArrayList;
import java.util.Map;

public final class EntryParser
{
	public EntryParser()
	{
	}
	
	/**
	 * The handler stores the text of the element at path under fieldName, with its leading
	 * whitespace removed.
	 */
	public static void addTextElement(ArrayList elements, String fieldName, String path)
	{
		TextHandler handler = new TextHandler(Type.CHARACTER, path, new String[] {}, fieldName);
		elements.add(handler);
	}

	public final void collectElements(ArrayList elements, ItemRules itemRules, boolean fetchThumbnails, boolean chkDimensions, boolean fetchAlways)
	{
		Map<String,String> rules = itemRules.getFieldMap();

		String ruleValue;

		// A field that is missing from the map adds no rule.
		if ((ruleValue = rules.get("title")) != null)
		{
			addTextElement(elements, "title", ruleValue);
		}
		if ((ruleValue = rules.get("link")) != null)
		{
			addTextElement(elements, "link", ruleValue);
		}
		if ((ruleValue = rules.get("description")) != null)
		{
			addTextElement(elements, "description", ruleValue);
		}
		if ((ruleValue = rules.get("content")) != null)
		{
			addTextElement(elements, "content", ruleValue);
		}
		if ((ruleValue = rules.get("pubdate")) != null)
		{
			addTextElement(elements, "pubdate", ruleValue);
		}
		if ((ruleValue = rules.get("updated")) != null)
		{
			addTextElement(elements, "updated", ruleValue);
		}
		if ((ruleValue = rules.get("encoded")) != null)
		{
			addTextElement(elements, "encoded", ruleValue);
		}

		String entryPath = rules.get("ITEM");
		if (entryPath != null)
		{
			EntryInsertHandler handler = new EntryInsertHandler(this, Type.TAG, entryPath);
			elements.add(handler);
		}

		itemRules.addExtraRules(elements);
		
		// chkDimensions takes precedence over fetchThumbnails, so in the media branch the second
		// argument is always true.
		if (chkDimensions)
		{
			itemRules.addGroupRules(elements);
		}
		else if (fetchThumbnails)
		{
			itemRules.addMediaRules(elements, !chkDimensions, fetchAlways);
		}
	}
	
}
