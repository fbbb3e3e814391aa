package com.mivorio.dev169314.app165653;

/**
 * Set the value, removing whitespace at the beginning of the string.
 */
final class TextHandler extends com.a.a.a.a
{
	final String text;
	
	TextHandler(com.a.a.a.c type, String pathAndFormat, String[] matcherRegEx, String _text)
	{
		super(type, pathAndFormat, matcherRegEx);
		this.text = _text;
	}

	/**
	 * Strips only leading whitespace. Trailing whitespace is kept.
	 */
	@Override
	public final void a(String body, Object customParserObject)
	{
		((EntryValues)customParserObject).put(this.text, body.replaceAll("^\\s+", ""));
	}
}
