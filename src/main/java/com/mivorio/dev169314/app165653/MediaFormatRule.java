package com.mivorio.dev169314.app165653;

/**
 * Sets media_link from a media:group content element only when its format attribute equals "5".
 */
final class MediaFormatRule extends com.a.a.a.a
{
    final ItemRules owner;
    private String mediaType;
    private String mediaUrl;
    
    MediaFormatRule(final ItemRules owner, final com.a.a.a.c c, final String s, final String... array) {
        super(c, s, array);
        this.mediaUrl = "";
        this.mediaType = "";
        this.owner = owner;
    }
    
    @Override
    public final void a(final int n, final String s, final Object o) {
        final EntryValues entryValues = (EntryValues)o;
        // Case 0 (url) must precede case 1. The check at case 1 uses whichever URL was stored
        // last.
        switch (n) {
            case 0: {
                this.mediaUrl = s;
                break;
            }
            default: {
                break;
            }
            case 1: {
                this.mediaType = s;
                if (this.mediaType != null && this.mediaType.equals("5")) {
                    entryValues.put("media_link", this.mediaUrl);
                }
                break;
            }
        }
    }
}
