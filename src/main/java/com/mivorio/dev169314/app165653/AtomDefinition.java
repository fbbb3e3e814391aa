/*
 * Maps feed field names to the element paths of an Atom entry, built from FeedElement's feed path
 * and its ATOM prefix; the ITEM key holds the entry path itself.
 */
package com.mivorio.dev169314.app165653;

import java.util.HashMap;
import java.util.Map;

/**
 * Rules for Atom entries under /feed/entry.
 */
final class AtomDefinition extends FeedElement
{
    @Override
    public final Map getFieldMap() {
        // Each field path is the entry path, a slash, ATOM and the element name; for example,
        // title maps to getItemPath() + "/" + ATOM + "title".
        final String item = this.getItemPath() + "/" + ATOM;
        final HashMap hashMap = new HashMap();
        hashMap.put("title", item + "title");
        hashMap.put("description", item + "summary");
        hashMap.put("content", item + "content");
        hashMap.put("pubdate", item + "published");
        hashMap.put("updated", item + "updated");
        hashMap.put("ITEM", this.getItemPath());
        return hashMap;
    }

    @Override
    public final String getItemPath() {
        // The entry path is the feed path followed by "/", ATOM and "entry". getFieldMap builds a
        // new map on every call, so a caller may change the map it gets.
        return this.getFeedPath() + "/" + ATOM + "entry";
    }
}
