/*
 * Uses an RSS enclosure as the entry thumbnail when its type contains "image". The url is handled
 * at index 1 after the type at index 0, and the length attribute at index 2 falls to the default
 * case.
 */
package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.DefaultRule;

final class EnclosureRule extends DefaultRule
{
    final ItemRules owner;
    private String enclosureUrl;
    private String linkType;
    
    EnclosureRule(final ItemRules owner, final Type type, final String path, final String... attributeNames) {
        super(type, path, attributeNames);
        this.linkType = "";
        this.enclosureUrl = "";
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
                this.linkType = value;
                break;
            }
            case 1: {
                this.enclosureUrl = value;
                // For type="image/jpeg" the url becomes thumb; an audio enclosure such as
                // type="audio/mpeg" leaves the entry untouched.
                if (this.linkType != null && this.linkType.indexOf("image") != -1) {
                    entryValues.put("thumb", this.enclosureUrl);
                }
                break;
            }
        }
    }
}
