/*
 * Supplies RSS 2.0 paths to the shared item rule builder. Items sit at /rss/channel/item, and the
 * field map ties entry field names to absolute element paths. The extra rules add the channel
 * image url and, when enabled at construction, an image check on media RSS content.
 */
package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.IRule.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class RssItemRules extends ItemRules
{
    private boolean mediaContentEnabled;
    
    public RssItemRules(final boolean mediaContentEnabled) {
        super();
        this.mediaContentEnabled = false;
        this.mediaContentEnabled = mediaContentEnabled;
    }
    
    @Override
    public final Map getFieldMap() {
        final HashMap hashMap = new HashMap();
        hashMap.put("title", "/rss/channel/item/title");
        hashMap.put("link", "/rss/channel/item/link");
        hashMap.put("description", "/rss/channel/item/description");
        hashMap.put("pubdate", "/rss/channel/item/pubDate");
        hashMap.put("encoded", "/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");
        // The ITEM key gives the item element's own path rather than a field inside it.
        hashMap.put("ITEM", "/rss/channel/item");
        return hashMap;
    }
    
    @Override
    public final void addExtraRules(final ArrayList list) {
        // This path is at channel level, outside any item.
        EntryParser.addTextElement(list, "channel_image", "/rss/channel/image/url");
        if (this.mediaContentEnabled) {
            list.add(new MediaContentRule(this, Type.ATTRIBUTE, "/rss/channel/item/[http://search.yahoo.com/mrss/]content", "url", "type"));
        }
    }
    
    @Override
    public final String getItemPath() {
        return "/rss/channel/item";
    }
}
