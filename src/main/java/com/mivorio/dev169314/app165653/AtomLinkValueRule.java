/*
 * Does the same link and image-enclosure mapping as the Atom item link rule, for a FeedElement
 * owner, but with rel at index 0 and type at index 1. The href at index 2 again makes the
 * decisions, using the rel and type already stored.
 */
package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.DefaultRule;

final class AtomLinkValueRule extends DefaultRule
{
    final FeedElement owner;
    private String href;
    private String linkRel;
    private String linkType;
    
    AtomLinkValueRule(final FeedElement owner, final Type type, final String path, final String... attributeNames) {
        super(type, path, attributeNames);
        this.href = "";
        this.linkRel = "";
        this.linkType = "";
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
                this.linkRel = value;
                break;
            }
            case 1: {
                this.linkType = value;
                break;
            }
            case 2: {
                this.href = value;
                // A null type or rel is accepted here, alongside "text/html" and the rels "self"
                // and "alternate".
                if (this.linkType == null || this.linkType.equals("text/html")) {
                    if (this.linkRel == null || this.linkRel.equals("self") || this.linkRel.equals("alternate")) {
                        entryValues.put("link", value);
                    }
                }
                // Checked after the link test, so an image enclosure can set media_link and thumb
                // without ever setting link, since an image type fails the text/html test.
                if (this.linkType != null && this.linkType.indexOf("image") != -1 && this.linkRel != null && this.linkRel.equals("enclosure")) {
                    entryValues.put("media_link", value);
                    entryValues.put("thumb", value);
                }
                break;
            }
        }
    }
}
