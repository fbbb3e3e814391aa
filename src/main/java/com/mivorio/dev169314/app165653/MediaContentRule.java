/*
 * For RSS items, sets media_link from a media RSS content element whose type contains "image",
 * taking the url stored at index 0 once the type arrives at index 1. Unlike ContentImageRule, it
 * never touches thumb.
 */
package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.DefaultRule;

final class MediaContentRule extends DefaultRule
{
    final RssItemRules owner;
    private String mediaType;
    private String mediaUrl;
    
    MediaContentRule(final RssItemRules owner, final Type type, final String path, final String... attributeNames) {
        super(type, path, attributeNames);
        this.mediaUrl = "";
        this.mediaType = "";
        this.owner = owner;
    }
    
    @Override
    public final void handleParsedAttribute(final int index, final String value, final Object userObject) {
        final EntryValues entryValues = (EntryValues)userObject;
        switch (index) {
            default: {
                break;
            }
            case 0: {
                this.mediaUrl = value;
                break;
            }
            case 1: {
                this.mediaType = value;
                // For example, url="b.png" with type="image/png" sets media_link to b.png, while a
                // video type leaves it unset.
                if (this.mediaType != null && this.mediaType.indexOf("image") != -1) {
                    entryValues.put("media_link", this.mediaUrl);
                }
                break;
            }
        }
    }
}
