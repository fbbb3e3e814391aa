package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.DefaultRule;

/**
 * Puts the media:thumbnail url attribute into thumb, with no filtering.
 */
final class ThumbRule extends DefaultRule
{
    final ItemRules owner;
    
    ThumbRule(final ItemRules owner, final Type type, final String path, final String... attributeNames) {
        super(type, path, attributeNames);
        this.owner = owner;
    }
    
    @Override
    public final void handleParsedAttribute(final int index, final String value, final Object userObject) {
        ((EntryValues)userObject).put("thumb", value);
    }
}
