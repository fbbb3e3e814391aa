/*
 * Turns the type, rel and href attributes of an Atom link element inside a feed item into entry
 * fields. Type and rel are only stored, and the href step makes every decision, so both must be
 * handled before href for the same element.
 */
package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.DefaultRule;

final class AtomLinkRule extends DefaultRule
{
    final ItemRules owner;
    private String href;
    private String linkRel;
    private String linkType;
    
    AtomLinkRule(final ItemRules owner, final Type type, final String path, final String... attributeNames) {
        super(type, path, attributeNames);
        this.linkType = "";
        this.linkRel = "";
        this.href = "";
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
                this.linkRel = value;
                break;
            }
            case 2: {
                this.href = value;
                // An image type with rel "enclosure", such as type="image/jpeg", fills both
                // media_link and thumb with the href.
                if (this.linkType != null && this.linkType.indexOf("image") != -1 && this.linkRel != null && this.linkRel.equals("enclosure")) {
                    entryValues.put("media_link", this.href);
                    entryValues.put("thumb", this.href);
                }
                // Writes link only when type is null or exactly "text/html" and rel is null,
                // "self" or "alternate", so type="text/html" with rel="alternate" stores the href
                // as link.
                if (this.linkType != null && !this.linkType.equals("text/html")) {}
                else {
                    if (this.linkRel != null && !this.linkRel.equals("self") && !this.linkRel.equals("alternate")) {}
                    else {
                        entryValues.put("link", value);
                    }
                }
                break;
            }
        }
    }
}
