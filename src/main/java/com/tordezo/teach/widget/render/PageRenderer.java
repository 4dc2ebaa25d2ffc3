package com.tordezo.teach.widget.render;

import android.graphics.Bitmap;

/**
 * Draws the pages of a book.
 */
public interface PageRenderer {
    Bitmap renderPage(int page, int width, int height);
}
