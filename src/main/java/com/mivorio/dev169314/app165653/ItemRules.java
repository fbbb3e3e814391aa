/*
 * Base class that knows where items sit in a feed and builds the attribute and text rules that
 * fill an item's entry fields. A subclass supplies the item path and field map. Every rule path
 * here is built from getItemPath, and group rules from getGroupPath, using the bracketed namespace
 * step syntax. Each add method appends to a list the caller owns, so the caller decides which
 * groups of rules to include.
 */
package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.IRule.Type;

import java.util.ArrayList;
import java.util.Map;

abstract class ItemRules
{
    public abstract Map getFieldMap();
    
    /**
     * Hook that adds no rules by default; subclasses override it to add format-specific rules.
     */
    public void addExtraRules(final ArrayList list) {
    }
    
    /**
     * mediaContent adds the content-element image rule and groupThumbnails adds the group
     * thumbnail rule; all the other media rules are added in every call.
     */
    public void addMediaRules(final ArrayList list, final boolean groupThumbnails, final boolean mediaContent) {
        list.add(new ThumbRule(this, Type.ATTRIBUTE, this.getItemPath() + "/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        list.add(new MrssThumbnailRule(this, Type.ATTRIBUTE, this.getItemPath() + "/[http://search.yahoo.com/mrss]thumbnail", "url"));
        list.add(new MediaContentThumbnailRule(this, Type.ATTRIBUTE, this.getItemPath() + "/[http://search.yahoo.com/mrss/]content/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        list.add(new EnclosureRule(this, Type.ATTRIBUTE, this.getItemPath() + "/enclosure", "type", "url", "length"));
        if (mediaContent) {
            list.add(new ContentImageRule(this, Type.ATTRIBUTE, this.getItemPath() + "/[http://search.yahoo.com/mrss/]content", "url", "type"));
        }
        list.add(new AtomLinkRule(this, Type.ATTRIBUTE, this.getItemPath() + "/[http://www.w3.org/2005/Atom]link", "type", "rel", "href"));
        // Both an image/url child and a bare image text are mapped to thumb, covering either image
        // layout.
        EntryParser.addTextElement(list, "thumb", this.getItemPath() + "/image/url");
        EntryParser.addTextElement(list, "thumb", this.getItemPath() + "/image");
        if (groupThumbnails) {
            list.add(new ExtraGroupThumbnailRule(this, Type.ATTRIBUTE, this.getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        }
    }
    
    public abstract String getItemPath();
    
    public void addGroupRules(final ArrayList list) {
        list.add(new GroupThumbnailRule(this, Type.ATTRIBUTE, this.getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        list.add(new MediaFormatRule(this, Type.ATTRIBUTE, this.getGroupPath() + "/[http://search.yahoo.com/mrss/]content", "url", "[http://gdata.youtube.com/schemas/2007]format"));
        EntryParser.addTextElement(list, "updated", this.getGroupPath() + "/[http://gdata.youtube.com/schemas/2007]uploaded");
        EntryParser.addTextElement(list, "description", this.getGroupPath() + "/[http://search.yahoo.com/mrss/]description");
    }
    
    /**
     * For the RSS item path, this appends the media RSS group step to /rss/channel/item.
     */
    public String getGroupPath() {
        return this.getItemPath() + "/[http://search.yahoo.com/mrss/]group";
    }
}
