/*
 * Measures the visible children with their margins, then runs one row-wrapping pass,
 * placeChildren, twice: in onMeasure only to add up the row heights, and in onLayout to place each
 * child. Both passes read the sizes measured here, and the layout-params overrides give every
 * child MarginLayoutParams, which placeChildren casts to.
 */
package com.tordezo.prepare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when the next one does not fit; each
 * child keeps its margins.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                // Zero used width and height let each child take all the space left after this
                // view's padding and the child's own margins.
                measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Rows wrap against the inner width, the size from the spec less horizontal padding; the
        // measured width is that spec size, not the widest row.
        int height = placeChildren(width - getPaddingLeft() - getPaddingRight(), false);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Wraps against the width actually given, which can differ from the one measured.
        placeChildren(right - left - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Goes through the measured children row by row, laying them out when asked, and returns the
     * height of the rows.
     */
    private int placeChildren(int maxWidth, boolean layout) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int height = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // x > 0 keeps a child wider than the row on a row of its own instead of opening an
            // empty row before it. Example: maxWidth 300 and children 120 wide each: two fit (x
            // 240), the third would reach 360, so it starts a new row at y plus rowHeight.
            if (x > 0 && x + width > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                // The margins were counted in the cell width, so the child's own box starts after
                // its left and top margins.
                int childLeft = getPaddingLeft() + x + params.leftMargin;
                int childTop = getPaddingTop() + y + params.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            }
            x += width;
            rowHeight = Math.max(rowHeight, height);
        }
        // The last row is never closed inside the loop, so its height is added here; with no
        // visible children the result is 0.
        return y + rowHeight;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return new MarginLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }
}
