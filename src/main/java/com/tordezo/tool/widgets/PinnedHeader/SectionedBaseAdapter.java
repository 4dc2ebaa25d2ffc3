/*
 * Flattens sections into one list where each section is a header row followed by its items.
 * Subclasses give the counts and views per section, and this class maps each list position to a
 * section and an index. The mapping is recalculated by walking the sections on each call, so the
 * counts must not change between calls for one draw. Headers and items use separate view types, so
 * recycled rows only go to rows of the same kind.
 */
package com.tordezo.tool.widgets.PinnedHeader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter of sections: each section is a header row followed by its item rows. Positions
 * in the list count the headers.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;
    private boolean active = true;

    public abstract Object getItem(int section, int item);

    public abstract long getItemId(int section, int item);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int item, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Whether the list's screen is in front.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // Each section adds one row for its header; sizes [2, 3] give 3 + 4 = 7 rows.
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int item = getPositionInSectionForPosition(position);
        // Header positions give null here and id 0 below, because they have no item.
        return item < 0 ? null : getItem(getSectionForPosition(position), item);
    }

    @Override
    public long getItemId(int position) {
        int item = getPositionInSectionForPosition(position);
        return item < 0 ? 0 : getItemId(getSectionForPosition(position), item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int item = getPositionInSectionForPosition(position);
        return item < 0 ? getSectionHeaderView(getSectionForPosition(position), convertView, parent)
                : getItemView(getSectionForPosition(position), item, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type constants below; ListView keeps one pool of recycled views per
        // type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) < 0;
    }

    /**
     * With sizes [2, 3], positions 0 to 2 are section 0 and 3 to 6 are section 1. A position past
     * the end returns the last section, and -1 when there are none.
     */
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            start += getCountForSection(section) + 1;
            if (position < start) {
                return section;
            }
        }
        return getSectionCount() - 1;
    }

    /**
     * The item's index in its section; -1 for the section's header.
     */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int size = getCountForSection(section) + 1;
            // With sizes [2, 3], position 4 is past the first section's 3 rows, so start is 3 and
            // the result is 4 - 3 - 1 = 0, the first item of section 1. Position 3 gives -1, its
            // header.
            if (position < start + size) {
                return position - start - 1;
            }
            start += size;
        }
        // Positions past the end also return -1, so isSectionHeader treats them as headers.
        return -1;
    }
}
