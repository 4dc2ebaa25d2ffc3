/*
 * Runnable wrapper around CommunityCommentListActivity.runListTask, for code that schedules work
 * as a Runnable.
 */
package com.tordezo.tool.activity;

final class CommunityCommentListTask implements Runnable {
    private final CommunityCommentListActivity activity;

    private CommunityCommentListTask(CommunityCommentListActivity communityCommentListActivity) {
        this.activity = communityCommentListActivity;
    }

    public static Runnable create(CommunityCommentListActivity communityCommentListActivity) {
        // Returns a new Runnable per call; posting the same one twice runs runListTask twice.
        return new CommunityCommentListTask(communityCommentListActivity);
    }

    @Override
    public void run() {
        this.activity.runListTask();
    }
}
