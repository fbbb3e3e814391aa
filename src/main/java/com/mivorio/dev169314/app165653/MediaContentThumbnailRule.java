/*
 * Copies the url of a thumbnail nested in a media RSS content element of the item into thumb,
 * whatever index the attribute arrives at.
 */
package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.DefaultRule;

final class MediaContentThumbnailRule extends DefaultRule
{
    final ItemRules owner;
    
    MediaContentThumbnailRule(final ItemRules owner, final Type type, final String path, final String... attributeNames) {
        super(type, path, attributeNames);
        this.owner = owner;
    }
    
    @Override
    public final void handleParsedAttribute(final int index, final String value, final Object userObject) {
        ((EntryValues)userObject).put("thumb", value);
    }
}
