/*
 * Maps a media RSS content element whose type contains "image" into entry fields, using the url
 * stored at index 0 once the type arrives at index 1.
 */
package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.DefaultRule;

final class ContentImageRule extends DefaultRule
{
    final ItemRules owner;
    private String contentType;
    private String contentUrl;
    
    ContentImageRule(final ItemRules owner, final Type type, final String path, final String... attributeNames) {
        super(type, path, attributeNames);
        this.contentUrl = "";
        this.contentType = "";
        this.owner = owner;
    }
    
    @Override
    public final void handleParsedAttribute(final int index, final String value, final Object userObject) {
        final EntryValues entryValues = (EntryValues)userObject;
        switch (index) {
            case 0: {
                this.contentUrl = value;
                break;
            }
            default: {
                break;
            }
            case 1: {
                this.contentType = value;
                if (this.contentType != null && this.contentType.indexOf("image") != -1) {
                    // An earlier thumbnail wins: thumb is set only while it is still empty. For
                    // example, url="a.jpg" with type "image/png" fills thumb only if no other rule
                    // has, while media_link is set either way.
                    if ("".equals(entryValues.thumb)) {
                        entryValues.put("thumb", this.contentUrl);
                    }
                    entryValues.put("media_link", this.contentUrl);
                }
                break;
            }
        }
    }
}
