/*
 * getFieldMap() builds every field path from getItemPath(), so a subclass that moves the item
 * moves all fields with it; each step is written as /[namespace]name. addExtraRules() adds the
 * channel image URL as a text element.
 */
package com.mivorio.dev169314.app165653;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Rules for RDF (RSS 1.0) items under /rdf:RDF/item.
 */
class RdfDefinition extends ItemRules
{
    static final String RDF = "/[http://www.w3.org/1999/02/22-rdf-syntax-ns#]RDF";
    static final String RSS1 = "/[http://purl.org/rss/1.0/]";

    @Override
    public final Map getFieldMap() {
        final String item = this.getItemPath();
        final HashMap hashMap = new HashMap();
        hashMap.put("title", item + RSS1 + "title");
        hashMap.put("link", item + RSS1 + "link");
        hashMap.put("description", item + RSS1 + "description");
        hashMap.put("pubdate", item + "/[http://purl.org/dc/elements/1.1/]date");
        hashMap.put("encoded", item + "/[http://purl.org/rss/1.0/modules/content/]encoded");
        // ITEM names the item element itself rather than a field inside it.
        hashMap.put("ITEM", item);
        return hashMap;
    }

    @Override
    public void addExtraRules(final ArrayList list) {
        EntryParser.addTextElement(list, "channel_image", RDF + RSS1 + "image" + RSS1 + "url");
    }

    @Override
    public String getItemPath() {
        return RDF + RSS1 + "item";
    }
}
