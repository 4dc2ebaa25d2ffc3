/*
 * Implements PullRefreshController.RefreshCallback for MessageCenterActivity, so a pull refresh
 * calls refreshMessages.
 */
package com.tordezo.tool.activity;

import com.tordezo.util.PullRefreshController;

final class MessageCenterCallback implements com.tordezo.util.PullRefreshController.RefreshCallback {
    private final MessageCenterActivity activity;

    private MessageCenterCallback(MessageCenterActivity messageCenterActivity) {
        this.activity = messageCenterActivity;
    }

    public static PullRefreshController.RefreshCallback create(MessageCenterActivity messageCenterActivity) {
        return new MessageCenterCallback(messageCenterActivity);
    }

    @Override
    public void onRefresh() {
        // The controller passes no arguments, so the activity can only use its own state to decide
        // what to reload.
        this.activity.refreshMessages();
    }
}
