package com.mivorio.dev169314.app165653;

/**
 * Thumbnail from media:group, added by addGroupRules.
 */
final class GroupThumbnailRule extends com.a.a.a.a
{
    final ItemRules owner;
    
    GroupThumbnailRule(final ItemRules owner, final com.a.a.a.c c, final String s, final String... array) {
        super(c, s, array);
        this.owner = owner;
    }
    
    @Override
    public final void a(final int n, final String s, final Object o) {
        ((EntryValues)o).put("thumb", s);
    }
}
