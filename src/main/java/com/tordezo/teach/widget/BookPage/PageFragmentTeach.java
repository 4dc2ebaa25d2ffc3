package com.tordezo.teach.widget.BookPage;

import com.tordezo.BaseFragment;

/**
 * A fragment that shows one page of a class's book.
 */
public abstract class PageFragmentTeach extends BaseFragment {

    /** The layout that holds the page, to zoom it. */
    public abstract ZoomLayout getZoomLayout();
}
