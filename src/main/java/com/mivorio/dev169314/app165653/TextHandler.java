package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.DefaultRule;

/**
 * Set the value, removing whitespace at the beginning of the string.
 */
final class TextHandler extends DefaultRule
{
	final String fieldName;
	
	TextHandler(Type type, String path, String[] attributeNames, String fieldName)
	{
		super(type, path, attributeNames);
		this.fieldName = fieldName;
	}

	/**
	 * Strips only leading whitespace. Trailing whitespace is kept.
	 */
	@Override
	public final void handleParsedCharacters(String body, Object customParserObject)
	{
		((EntryValues)customParserObject).put(this.fieldName, body.replaceAll("^\\s+", ""));
	}
}
