/*
 * Adds three attribute rules for Atom feeds to the item rules: the feed element's xml:base, each
 * item's xml:base, and each item's Atom link with its rel, type and href.
 */
package com.mivorio.dev169314.app165653;

import com.thebuzzmedia.sjxp.rule.IRule.Type;

import java.util.ArrayList;

/**
 * Rules for feeds in the Atom namespace: entry links and the xml:base of the feed and its entries.
 */
abstract class FeedElement extends ItemRules
{
    /**
     * The namespace in SJXP's "[uri]" prefix form, joined directly to local names.
     */
    static final String ATOM = "[http://www.w3.org/2005/Atom]";
    static final String XML_BASE = "[http://www.w3.org/XML/1998/namespace]base";

    final String getFeedPath() {
        // Gives the path of the root feed element in the Atom namespace.
        return "/" + ATOM + "feed";
    }

    @Override
    public void addExtraRules(final ArrayList list) {
        list.add(new FeedXmlBaseHandler(this, Type.ATTRIBUTE, this.getFeedPath(), XML_BASE));
        list.add(new XmlBaseHandler(this, Type.ATTRIBUTE, this.getItemPath(), XML_BASE));
        // AtomLinkValueRule reads rel, type, then href.
        list.add(new AtomLinkValueRule(this, Type.ATTRIBUTE, this.getItemPath() + "/" + ATOM + "link", "rel", "type", "href"));
    }
}
