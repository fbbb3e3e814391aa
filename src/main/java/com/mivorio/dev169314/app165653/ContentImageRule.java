package com.mivorio.dev169314.app165653;

/**
 * Takes media:content images as media_link, and as thumb when none is set yet.
 */
final class ContentImageRule extends com.a.a.a.a
{
    final ItemRules owner;
    private String contentType;
    private String contentUrl;
    
    ContentImageRule(final ItemRules owner, final com.a.a.a.c c, final String s, final String... array) {
        super(c, s, array);
        this.contentUrl = "";
        this.contentType = "";
        this.owner = owner;
    }
    
    @Override
    public final void a(final int n, final String s, final Object o) {
        final EntryValues entryValues = (EntryValues)o;
        switch (n) {
            case 0: {
                this.contentUrl = s;
                break;
            }
            default: {
                break;
            }
            case 1: {
                this.contentType = s;
                if (this.contentType != null && this.contentType.indexOf("image") != -1) {
                    final String link = "Media Content link: THUMB " + this.contentUrl;
                    // thumb is only filled if still "". Any thumb set earlier wins, while
                    // media_link is always overwritten for image content.
                    if ("".equals(entryValues.thumb)) {
                        entryValues.put("thumb", this.contentUrl);
                    }
                    entryValues.put("media_link", this.contentUrl);
                }
                break;
            }
        }
    }
}
