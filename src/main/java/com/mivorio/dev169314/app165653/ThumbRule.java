package com.mivorio.dev169314.app165653;

/**
 * Puts the media:thumbnail url attribute into thumb, with no filtering.
 */
final class ThumbRule extends com.a.a.a.a
{
    final ItemRules owner;
    
    ThumbRule(final ItemRules owner, final com.a.a.a.c c, final String s, final String... array) {
        super(c, s, array);
        this.owner = owner;
    }
    
    @Override
    public final void a(final int n, final String s, final Object o) {
        ((EntryValues)o).put("thumb", s);
    }
}
