package com.tordezo.tool.activity;

import android.view.View;

/**
 * Forwards the clicked view to openImageViewer. The activity is held strongly, so the view that
 * owns this listener keeps the activity reachable.
 */
final class NewCommentClickListener implements android.view.View.OnClickListener {
    private final NewCommentActivity activity;

    private NewCommentClickListener(NewCommentActivity newCommentActivity) {
        this.activity = newCommentActivity;
    }

    public static android.view.View.OnClickListener create(NewCommentActivity newCommentActivity) {
        return new NewCommentClickListener(newCommentActivity);
    }

    private static android.view.View.OnClickListener newInstance(NewCommentActivity newCommentActivity) {
        return new NewCommentClickListener(newCommentActivity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.openImageViewer(view);
    }
}
