/*
 * Packages CommunityCommentDetailActivity.runDetailTask as a Runnable so it can be posted to a
 * Handler, view or executor.
 */
package com.tordezo.tool.activity;

final class CommunityCommentDetailTask implements Runnable {
    private final CommunityCommentDetailActivity activity;

    private CommunityCommentDetailTask(CommunityCommentDetailActivity communityCommentDetailActivity) {
        this.activity = communityCommentDetailActivity;
    }

    public static Runnable create(CommunityCommentDetailActivity communityCommentDetailActivity) {
        return new CommunityCommentDetailTask(communityCommentDetailActivity);
    }

    @Override
    public void run() {
        // Runs on whichever thread executes this Runnable; no thread switch happens here.
        this.activity.runDetailTask();
    }
}
