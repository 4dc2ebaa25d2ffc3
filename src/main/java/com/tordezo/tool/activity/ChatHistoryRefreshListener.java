/*
 * Connects a SwipyRefreshLayout to ChatHistoryActivity: when the layout fires a refresh, the
 * direction it reports is passed untouched to the activity's onSwipeRefresh.
 */
package com.tordezo.tool.activity;

import com.tordezo.tool.widgets.SwipyRefresh.SwipyRefreshLayout;
import com.tordezo.tool.widgets.SwipyRefresh.SwipyRefreshLayoutDirection;

final class ChatHistoryRefreshListener implements com.tordezo.tool.widgets.SwipyRefresh.SwipyRefreshLayout.OnRefreshListener {
    private final ChatHistoryActivity activity;

    private ChatHistoryRefreshListener(ChatHistoryActivity chatHistoryActivity) {
        this.activity = chatHistoryActivity;
    }

    public static SwipyRefreshLayout.OnRefreshListener create(ChatHistoryActivity chatHistoryActivity) {
        return new ChatHistoryRefreshListener(chatHistoryActivity);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        // No filtering is done here, so every direction value the layout passes reaches the
        // activity.
        this.activity.onSwipeRefresh(swipyRefreshLayoutDirection);
    }
}
