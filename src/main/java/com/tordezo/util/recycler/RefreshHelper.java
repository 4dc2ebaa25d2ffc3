package com.tordezo.util.recycler;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

/**
 * Pull to refresh over a RecyclerView: the pull starts only while the list shows its top, and the
 * screen starts and stops the spinner around its loads.
 */
public class RefreshHelper {
    private final SwipeRefreshLayout refreshLayout;

    public RefreshHelper(final SwipeRefreshLayout refreshLayout, RecyclerView recyclerView,
                         SwipeRefreshLayout.OnRefreshListener listener) {
        this.refreshLayout = refreshLayout;
        refreshLayout.setOnRefreshListener(listener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                refreshLayout.setEnabled(!view.canScrollVertically(-1));
            }
        });
    }

    public void startRefresh() {
        refreshLayout.setRefreshing(true);
    }

    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }
}
