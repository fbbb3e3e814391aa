/*
 * Copies the url attribute of a media RSS thumbnail inside the item's media group into the entry's
 * thumb; ItemRules adds it from addMediaRules only when group thumbnails are requested.
 */
package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.DefaultRule;

final class ExtraGroupThumbnailRule extends DefaultRule
{
    final ItemRules owner;
    
    ExtraGroupThumbnailRule(final ItemRules owner, final Type type, final String path, final String... attributeNames) {
        super(type, path, attributeNames);
        this.owner = owner;
    }
    
    @Override
    public final void handleParsedAttribute(final int index, final String value, final Object userObject) {
        ((EntryValues)userObject).put("thumb", value);
    }
}
