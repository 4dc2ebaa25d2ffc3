/*
 * Click listener that sends the clicked view to CommunityCommentDetailActivity.handleDetailClick.
 * One instance can be set on several views, since the view is the only per-click input.
 */
package com.tordezo.tool.activity;

import android.view.View;

final class CommunityCommentDetailActionClickListener implements View.OnClickListener {
    private final CommunityCommentDetailActivity activity;

    private CommunityCommentDetailActionClickListener(CommunityCommentDetailActivity communityCommentDetailActivity) {
        this.activity = communityCommentDetailActivity;
    }

    public static View.OnClickListener create(CommunityCommentDetailActivity communityCommentDetailActivity) {
        return new CommunityCommentDetailActionClickListener(communityCommentDetailActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.handleDetailClick(view);
    }
}
