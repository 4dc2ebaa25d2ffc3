/*
 * Sends clicks on a view to NewCommentActivity.openImageViewer, passing the view that was clicked.
 */
package com.tordezo.tool.activity;

import android.view.View;

final class NewCommentImageClickListener implements android.view.View.OnClickListener {
    private final NewCommentActivity activity;

    private NewCommentImageClickListener(NewCommentActivity newCommentActivity) {
        this.activity = newCommentActivity;
    }

    public static android.view.View.OnClickListener create(NewCommentActivity newCommentActivity) {
        // Returns a new listener per call; it stores no per-image data, so any view can share one.
        return new NewCommentImageClickListener(newCommentActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.openImageViewer(view);
    }
}
