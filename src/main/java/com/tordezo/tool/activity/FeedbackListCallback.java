/*
 * Turns a PullRefreshController refresh into a call to FeedbackListActivity.refreshFeedbackList.
 */
package com.tordezo.tool.activity;

import com.tordezo.util.PullRefreshController;

final class FeedbackListCallback implements com.tordezo.util.PullRefreshController.RefreshCallback {
    private final FeedbackListActivity activity;

    private FeedbackListCallback(FeedbackListActivity feedbackListActivity) {
        this.activity = feedbackListActivity;
    }

    public static PullRefreshController.RefreshCallback create(FeedbackListActivity feedbackListActivity) {
        // Returns a new callback on each call; it keeps a strong reference to the activity.
        return new FeedbackListCallback(feedbackListActivity);
    }

    @Override
    public void onRefresh() {
        this.activity.refreshFeedbackList();
    }
}
