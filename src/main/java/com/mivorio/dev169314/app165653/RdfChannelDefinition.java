/*
 * Keeps RdfDefinition's field paths but roots them at the item element inside channel, and adds no
 * extra rules.
 */
package com.mivorio.dev169314.app165653;

import java.util.ArrayList;

/**
 * Rules for RDF items written inside the channel element, /rdf:RDF/channel/item.
 */
final class RdfChannelDefinition extends RdfDefinition
{
    @Override
    public final void addExtraRules(final ArrayList list) {
        // The channel image is read by RdfDefinition's rules.
    }

    @Override
    public final String getItemPath() {
        return RDF + RSS1 + "channel" + RSS1 + "item";
    }
}
