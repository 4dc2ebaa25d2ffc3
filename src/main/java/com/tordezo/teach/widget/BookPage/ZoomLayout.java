/*
 * Frame layout that scales each of its children by one shared factor, and keeps that factor so
 * getChildZoom reports the last value set.
 */
package com.tordezo.teach.widget.BookPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a page and zooms its children by childZoom around their centre.
 */
public class ZoomLayout extends FrameLayout {
    private float childZoom = 1.0f;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getChildZoom() {
        return childZoom;
    }

    public void setChildZoom(float zoom) {
        childZoom = zoom;
        // Only children present at this call are scaled; a child added later keeps its own scale
        // until the next call.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(zoom);
            child.setScaleY(zoom);
        }
    }
}
