/*
 * Copies the url of a media RSS thumbnail in the item's media group into thumb; ItemRules
 * registers it through addGroupRules, with url as its only attribute.
 */
package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.DefaultRule;

final class GroupThumbnailRule extends DefaultRule
{
    final ItemRules owner;
    
    GroupThumbnailRule(final ItemRules owner, final Type type, final String path, final String... attributeNames) {
        super(type, path, attributeNames);
        this.owner = owner;
    }
    
    @Override
    public final void handleParsedAttribute(final int index, final String value, final Object userObject) {
        ((EntryValues)userObject).put("thumb", value);
    }
}
