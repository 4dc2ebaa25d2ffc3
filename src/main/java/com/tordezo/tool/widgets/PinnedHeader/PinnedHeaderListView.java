/*
 * Draws the list first and then paints the current section's header over its top. The header view
 * is built through the adapter and rebuilt only when the top section changes, so scrolling inside
 * a section reuses it. When the next section's header row reaches the top, the pinned header moves
 * up by the overlap. Pinning only works with a SectionedBaseAdapter; other adapters draw as a
 * plain list.
 */
package com.tordezo.tool.widgets.PinnedHeader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list of a SectionedBaseAdapter that keeps the header of the top section pinned above its
 * rows; the next header pushes it up.
 */
public class PinnedHeaderListView extends ListView {
    private SectionedBaseAdapter sectionedAdapter;
    private boolean pinHeaders = true;
    private View pinnedHeader;
    /**
     * -1 means no header is cached; setAdapter resets this and pinnedHeader so a view from an old
     * adapter is not reused.
     */
    private int pinnedSection = -1;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
        // Redraws so the change shows at once.
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Header views added to the ListView come before the adapter rows, so they are subtracted
        // to get an adapter position.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (!pinHeaders || sectionedAdapter == null || first < 0 || first >= sectionedAdapter.getCount()
                || getChildCount() == 0) {
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(first);
        if (section != pinnedSection || pinnedHeader == null) {
            // Passes the old header as the recycled view, so the adapter can reuse it instead of
            // inflating a new one.
            pinnedHeader = sectionedAdapter.getSectionHeaderView(section, pinnedHeader, this);
            pinnedSection = section;
        }
        // The header is not a child of the list, so it is measured and laid out by hand: exactly
        // the list's width and its own height.
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
        int offset = 0;
        // Starts at the second visible child and stops at the first section header found below the
        // top row.
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < sectionedAdapter.getCount() && sectionedAdapter.isSectionHeader(position)) {
                // With a 40 px header and the next header row's top at 25 px, the offset is -15,
                // pushing the pinned header up; min keeps it from moving down.
                offset = Math.min(0, getChildAt(i).getTop() - pinnedHeader.getMeasuredHeight());
                break;
            }
        }
        // Saving and restoring keeps the shift from affecting later drawing on the same canvas.
        canvas.save();
        canvas.translate(0, offset);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
