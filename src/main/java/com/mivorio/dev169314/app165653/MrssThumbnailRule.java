/*
 * Copies the url of a thumbnail element into thumb; ItemRules registers it for the media RSS
 * namespace written without a trailing slash, beside ThumbRule's slashed form.
 */
package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.DefaultRule;

final class MrssThumbnailRule extends DefaultRule
{
    final ItemRules owner;
    
    MrssThumbnailRule(final ItemRules owner, final Type type, final String path, final String... attributeNames) {
        super(type, path, attributeNames);
        this.owner = owner;
    }
    
    @Override
    public final void handleParsedAttribute(final int index, final String value, final Object userObject) {
        ((EntryValues)userObject).put("thumb", value);
    }
}
