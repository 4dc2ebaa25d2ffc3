package com.tordezo.util;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordezo.http.entity.BaseEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.adapter.BaseListAdapter;

import java.util.List;

/**
 * Drives a paged list: pulling down reloads from page 1, scrolling to the last row asks for the
 * next page, and the empty text shows when no row came. The screen's layout holds the views
 * refresh_layout (a SwipeRefreshLayout), list_view and empty_view. Each load calls
 * RefreshCallback.onRefresh; the screen then asks for getPageNo() and answers with addData or
 * showError, and onComplete.
 */
public class PullRefreshController<T> {
    public interface RefreshCallback {
        void onRefresh();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final ListView listView;
    private final TextView emptyView;
    private RefreshCallback callback;
    private BaseListAdapter<T> adapter;
    private String emptyText = "";
    private int pageNo = 1;
    private boolean loading;
    private boolean hasMore = true;

    public PullRefreshController(View root) {
        refreshLayout = root.findViewById(R.id.refresh_layout);
        listView = root.findViewById(R.id.list_view);
        emptyView = root.findViewById(R.id.empty_view);
    }

    /**
     * Binds the list and loads the first page.
     */
    public void init(RefreshCallback callback, BaseListAdapter<T> adapter) {
        this.callback = callback;
        this.adapter = adapter;
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
        refreshLayout.setRefreshing(true);
        refresh();
    }

    public void refresh() {
        pageNo = 1;
        hasMore = true;
        load();
    }

    private void loadMore() {
        if (!loading && hasMore) {
            pageNo++;
            load();
        }
    }

    private void load() {
        loading = true;
        callback.onRefresh();
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setEmptyText(String text) {
        emptyText = text;
    }

    /**
     * Rows of the page asked for: page 1 replaces the list, later pages append. An empty page
     * ends the paging.
     */
    public void addData(List<T> data) {
        if (pageNo == 1) {
            adapter.clear();
        }
        hasMore = data != null && !data.isEmpty();
        if (hasMore) {
            adapter.addAll(data);
        }
        showEmpty(emptyText);
    }

    /**
     * A failed load: the error shows in place of the list when it is empty, else as a toast.
     */
    public void showError(BaseEntity entity) {
        if (pageNo > 1) {
            pageNo--;
        }
        String message = entity == null ? "" : entity.getErrorMsg();
        if (adapter.isEmpty()) {
            showEmpty(message);
        } else {
            Toast.makeText(listView.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void onComplete() {
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    private void showEmpty(String text) {
        emptyView.setText(text);
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
