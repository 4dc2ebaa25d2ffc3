/*
 * Forwards clicks to NewCommentActivity.deleteImage with the clicked view.
 */
package com.tordezo.tool.activity;

import android.view.View;

final class NewCommentDeleteImageClickListener implements android.view.View.OnClickListener {
    private final NewCommentActivity activity;

    private NewCommentDeleteImageClickListener(NewCommentActivity newCommentActivity) {
        this.activity = newCommentActivity;
    }

    public static android.view.View.OnClickListener create(NewCommentActivity newCommentActivity) {
        return new NewCommentDeleteImageClickListener(newCommentActivity);
    }

    @Override
    public void onClick(View view) {
        // Only the clicked view is passed, so deleteImage has to find the target image from that
        // view alone.
        this.activity.deleteImage(view);
    }
}
