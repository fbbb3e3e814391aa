package com.mivorio.dev169314.app165653;

/**
 * Sets media_link from a media:content element whose type contains "image".
 */
final class MediaContentRule extends com.a.a.a.a
{
    final RssItemRules owner;
    private String mediaType;
    private String mediaUrl;
    
    MediaContentRule(final RssItemRules owner, final com.a.a.a.c c, final String s, final String... array) {
        super(c, s, array);
        this.mediaUrl = "";
        this.mediaType = "";
        this.owner = owner;
    }
    
    @Override
    public final void a(final int n, final String s, final Object o) {
        final EntryValues entryValues = (EntryValues)o;
        // Case 0 (url) must precede case 1 (type). Otherwise the URL stored from an earlier
        // element, or the initial "", is used.
        switch (n) {
            default: {
                break;
            }
            case 0: {
                this.mediaUrl = s;
                final String link = "Media Content link: MEDIA_LINK " + this.mediaUrl;
                break;
            }
            case 1: {
                this.mediaType = s;
                final String link = "Media Content link: MEDIA_LINK type " + this.mediaType;
                // A type such as "image/jpeg" qualifies. Non-image content leaves media_link
                // unchanged.
                if (this.mediaType != null && this.mediaType.indexOf("image") != -1) {
                    entryValues.put("media_link", this.mediaUrl);
                }
                break;
            }
        }
    }
}
