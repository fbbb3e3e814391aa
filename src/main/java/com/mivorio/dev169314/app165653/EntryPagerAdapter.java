/*
 * Adapts a cursor of entries to pages: createFragment builds an EntryFragment from the row the
 * cursor currently stands on.
 */
package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * One EntryFragment per row of a channel's entries cursor.
 */
final class EntryPagerAdapter extends CursorPagerAdapter {
    EntryPagerAdapter(Context context, FragmentManager fm, Cursor cursor) {
        super(context, fm, cursor);
    }

    @Override
    public Fragment createFragment(Context context, Cursor cursor) {
        return EntryFragment.newInstance(cursor);
    }
}
