package com.tordezo.util;

/**
 * Tells whether a paged list has more pages: a page shorter than the server's page size is the
 * last one.
 */
public class PageController {
    public static final int PAGE_SIZE = 10;
    private boolean hasMore = true;

    public void onPageLoaded(int pageSize) {
        hasMore = pageSize >= PAGE_SIZE;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
