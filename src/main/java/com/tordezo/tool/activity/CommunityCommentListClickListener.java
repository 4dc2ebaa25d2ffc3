/*
 * Routes clicks to CommunityCommentListActivity.handleListClick with the clicked view.
 */
package com.tordezo.tool.activity;

import android.view.View;

final class CommunityCommentListClickListener implements View.OnClickListener {
    private final CommunityCommentListActivity activity;

    private CommunityCommentListClickListener(CommunityCommentListActivity communityCommentListActivity) {
        this.activity = communityCommentListActivity;
    }

    public static View.OnClickListener create(CommunityCommentListActivity communityCommentListActivity) {
        // Returns a new listener each time; the activity reference it holds keeps that activity
        // reachable while the listener is attached.
        return new CommunityCommentListClickListener(communityCommentListActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.handleListClick(view);
    }
}
