/*
 * Calls CommunityCommentListActivity.refreshCommentList whenever the attached SwipeRefreshLayout
 * reports a pull-to-refresh.
 */
package com.tordezo.tool.activity;

import android.support.v4.widget.SwipeRefreshLayout;

final class CommunityCommentListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final CommunityCommentListActivity activity;

    private CommunityCommentListRefreshListener(CommunityCommentListActivity communityCommentListActivity) {
        this.activity = communityCommentListActivity;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(CommunityCommentListActivity communityCommentListActivity) {
        return new CommunityCommentListRefreshListener(communityCommentListActivity);
    }

    @Override
    public void onRefresh() {
        // The refreshing indicator stays on after this returns until setRefreshing(false) is
        // called on the layout.
        this.activity.refreshCommentList();
    }
}
