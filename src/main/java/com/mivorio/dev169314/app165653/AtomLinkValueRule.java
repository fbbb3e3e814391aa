package com.mivorio.dev169314.app165653;

/**
 * Fills an entry's link and media fields from Atom link attributes. The type and rel values are
 * kept in fields so they can be checked when href arrives.
 */
final class AtomLinkValueRule extends com.a.a.a.a
{
    final FeedElement owner;
    private String href;
    private String linkRel;
    private String linkType;
    
    AtomLinkValueRule(final FeedElement owner, final com.a.a.a.c c, final String s, final String... array) {
        super(c, s, array);
        this.href = "";
        this.linkRel = "";
        this.linkType = "";
        this.owner = owner;
    }
    
    @Override
    public final void a(final int n, final String s, final Object o) {
        final EntryValues entryValues = (EntryValues)o;
        // Cases expect rel at 0, type at 1 and href at 2. href must come last, because it is
        // judged against whatever rel and type were stored before it.
        switch (n) {
            default: {
                break;
            }
            case 0: {
                this.linkRel = s;
                break;
            }
            case 1: {
                this.linkType = s;
                break;
            }
            case 2: {
                this.href = s;
                // A null or "text/html" type with a null, "self" or "alternate" rel becomes the
                // entry link. The initial "" type or rel matches neither test.
                if (this.linkType == null || this.linkType.equals("text/html")) {
                    if (this.linkRel == null || this.linkRel.equals("self") || this.linkRel.equals("alternate")) {
                        entryValues.put("link", s);
                    }
                }
                // An image type with rel "enclosure" sets both media_link and thumb, independently
                // of the link test above.
                if (this.linkType != null && this.linkType.indexOf("image") != -1 && this.linkRel != null && this.linkRel.equals("enclosure")) {
                    final String media = "Media: " + s;
                    entryValues.put("media_link", s);
                    entryValues.put("thumb", s);
                }
                break;
            }
        }
    }
}
