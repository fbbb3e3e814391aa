package com.mivorio.dev169314.app165653;

/**
 * Reads item-level Atom links. Cases follow "type", "rel", "href", so href is judged against the
 * type and rel stored before it.
 */
final class AtomLinkRule extends com.a.a.a.a
{
    final ItemRules owner;
    private String href;
    private String linkRel;
    private String linkType;
    
    AtomLinkRule(final ItemRules owner, final com.a.a.a.c c, final String s, final String... array) {
        super(c, s, array);
        this.linkType = "";
        this.linkRel = "";
        this.href = "";
        this.owner = owner;
    }
    
    @Override
    public final void a(final int n, final String s, final Object o) {
        final EntryValues entryValues = (EntryValues)o;
        switch (n) {
            default: {
                break;
            }
            case 0: {
                this.linkType = s;
                break;
            }
            case 1: {
                this.linkRel = s;
                break;
            }
            case 2: {
                this.href = s;
                final String link = " Thumbnail link href: " + this.href;
                // An image link with rel "enclosure" supplies both media_link and thumb.
                if (this.linkType != null && this.linkType.indexOf("image") != -1 && this.linkRel != null && this.linkRel.equals("enclosure")) {
                    final String media = "Media: " + this.href;
                    entryValues.put("media_link", this.href);
                    entryValues.put("thumb", this.href);
                }
                // The link is taken only if type is null or "text/html". The initial "" type
                // counts as another type and skips it.
                if (this.linkType != null && !this.linkType.equals("text/html")) {}
                else {
                    final String rel = "href time rel: " + this.linkRel + " Value is: " + s;
                    // rel must be null, "self" or "alternate". For example, rel "enclosure" or the
                    // initial "" is skipped.
                    if (this.linkRel != null && !this.linkRel.equals("self") && !this.linkRel.equals("alternate")) {}
                    else {
                        entryValues.put("link", s);
                    }
                }
                break;
            }
        }
    }
}
