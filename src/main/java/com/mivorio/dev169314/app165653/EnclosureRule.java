package com.mivorio.dev169314.app165653;

/**
 * Uses an RSS enclosure as the thumbnail when its type mentions "image".
 */
final class EnclosureRule extends com.a.a.a.a
{
    final ItemRules owner;
    private String enclosureUrl;
    private String linkType;
    
    EnclosureRule(final ItemRules owner, final com.a.a.a.c c, final String s, final String... array) {
        super(c, s, array);
        this.linkType = "";
        this.enclosureUrl = "";
        this.owner = owner;
    }
    
    @Override
    public final void a(final int n, final String s, final Object o) {
        final EntryValues entryValues = (EntryValues)o;
        final String attributeMessage = "handleParsedAttribute: " + n;
        // Cases follow "type", "url", "length". The length attribute, index 2, falls to the
        // default case and is ignored.
        switch (n) {
            default: {
                final String message = "link value: " + s;
                break;
            }
            case 0: {
                this.linkType = s;
                final String message = "link type: " + this.linkType;
                break;
            }
            case 1: {
                this.enclosureUrl = s;
                final String message = "image enclosure url: " + this.enclosureUrl;
                final String typeMessage = "image enclosure type: " + this.linkType;
                // Type must be stored before the url arrives. With the initial "" type, or a type
                // like "audio/mpeg", no thumb is set.
                if (this.linkType != null && this.linkType.indexOf("image") != -1) {
                    entryValues.put("thumb", this.enclosureUrl);
                }
                break;
            }
        }
    }
}
