/*
 * Hooks a support-library SwipeRefreshLayout to CommunityCommentDetailActivity, calling
 * refreshCommentDetail each time the user pulls to refresh.
 */
package com.tordezo.tool.activity;

import android.support.v4.widget.SwipeRefreshLayout;

final class CommunityCommentDetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final CommunityCommentDetailActivity activity;

    private CommunityCommentDetailRefreshListener(CommunityCommentDetailActivity communityCommentDetailActivity) {
        this.activity = communityCommentDetailActivity;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(CommunityCommentDetailActivity communityCommentDetailActivity) {
        return new CommunityCommentDetailRefreshListener(communityCommentDetailActivity);
    }

    @Override
    public void onRefresh() {
        // The layout's spinner is not changed here; it stays on until setRefreshing(false) is
        // called on the layout.
        this.activity.refreshCommentDetail();
    }
}
