/*
 * Picks a media group content url as media_link when its format attribute equals the string "5".
 * The format is handled at index 1, after the url at index 0; any other format leaves media_link
 * alone.
 */
package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.DefaultRule;

final class MediaFormatRule extends DefaultRule
{
    final ItemRules owner;
    private String mediaType;
    private String mediaUrl;
    
    MediaFormatRule(final ItemRules owner, final Type type, final String path, final String... attributeNames) {
        super(type, path, attributeNames);
        this.mediaUrl = "";
        this.mediaType = "";
        this.owner = owner;
    }
    
    @Override
    public final void handleParsedAttribute(final int index, final String value, final Object userObject) {
        final EntryValues entryValues = (EntryValues)userObject;
        switch (index) {
            case 0: {
                this.mediaUrl = value;
                break;
            }
            default: {
                break;
            }
            case 1: {
                this.mediaType = value;
                // The test is an exact string match, so " 5" or "05" does not select the url.
                if (this.mediaType != null && this.mediaType.equals("5")) {
                    entryValues.put("media_link", this.mediaUrl);
                }
                break;
            }
        }
    }
}
