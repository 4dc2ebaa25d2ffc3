/*
 * Lets PullRefreshController trigger CommunityActivity.refreshCommunity through its argument-less
 * RefreshCallback interface.
 */
package com.tordezo.tool.activity;

import com.tordezo.util.PullRefreshController;

final class CommunityCallback implements com.tordezo.util.PullRefreshController.RefreshCallback {
    private final CommunityActivity activity;

    private CommunityCallback(CommunityActivity communityActivity) {
        this.activity = communityActivity;
    }

    /**
     * Creates a separate callback per call; nothing is cached.
     */
    public static PullRefreshController.RefreshCallback create(CommunityActivity communityActivity) {
        return new CommunityCallback(communityActivity);
    }

    @Override
    public void onRefresh() {
        this.activity.refreshCommunity();
    }
}
