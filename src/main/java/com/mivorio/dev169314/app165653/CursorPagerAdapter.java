/*
 * Fragment pager adapter whose pages are the rows of a cursor. The page count follows the cursor,
 * and each page's fragment comes from the subclass's createFragment with the cursor moved to that
 * row. Item ids are read from the _id column. It remembers which row id each instantiated fragment
 * was made for, so getItemPosition can map that fragment to its new position through positionIds.
 */
package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.HashMap;

public abstract class CursorPagerAdapter extends FragmentPagerAdapter {
    protected Cursor cursor;

    protected Context context;

    protected int idColumn;

    protected boolean dataValid;

    /**
     * Maps row id to position; while it is null, every fragment reports POSITION_NONE.
     */
    protected SparseIntArray positionIds;

    /**
     * Maps each fragment to the row id it was created for; entries are added in instantiateItem
     * and removed in destroyItem.
     */
    protected HashMap fragmentIds = new HashMap();

    public CursorPagerAdapter(Context context, FragmentManager fm,
            Cursor cursor) {
        super(fm);

        boolean cursorPresent = cursor != null;
        this.cursor = cursor;
        dataValid = cursorPresent;
        this.context = context;
        // A present cursor without an _id column throws here; with no cursor the adapter reports
        // zero pages.
        idColumn = cursorPresent ? cursor.getColumnIndexOrThrow("_id") : -1;
    }

    public abstract Fragment createFragment(Context context, Cursor cursor);

    @Override
    public void destroyItem(ViewGroup container, int position,
            Object fragment) {
        fragmentIds.remove(fragment);
        super.destroyItem(container, position, fragment);
    }

    @Override
    public int getCount() {
        if (dataValid) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (dataValid) {
            cursor.moveToPosition(position);
            return createFragment(context, cursor);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        if (dataValid) {
            // If the data is invalid or the cursor cannot move to the position, the default id for
            // that position is used.
            if (cursor.moveToPosition(position)) {
                return cursor.getInt(idColumn);
            }
        }
        return super.getItemId(position);
    }

    // Looks up the new position of an item by the row id it was created for.
    @Override
    public int getItemPosition(Object object) {
        final Integer id = (Integer)fragmentIds.get(object);
        if (id == null || positionIds == null) {
            return POSITION_NONE;
        } else {
            // A row id that is missing from positionIds also gives POSITION_NONE.
            return positionIds.get(id, POSITION_NONE);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (!dataValid) {
            throw new IllegalStateException(
                    "this should only be called when the cursor is valid");
        }

        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position "
                    + position);
        }
        final int id = cursor.getInt(idColumn);
        final Object result = super.instantiateItem(container, position);
        fragmentIds.put(result, id);
        return result;
    }
}
