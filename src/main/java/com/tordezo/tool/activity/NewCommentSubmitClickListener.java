package com.tordezo.tool.activity;

import android.view.View;

/**
 * Each click calls deleteImage with the clicked view. That handler, not this class, decides what
 * the click does.
 */
final class NewCommentSubmitClickListener implements android.view.View.OnClickListener {
    private final NewCommentActivity activity;

    private NewCommentSubmitClickListener(NewCommentActivity newCommentActivity) {
        this.activity = newCommentActivity;
    }

    public static android.view.View.OnClickListener create(NewCommentActivity newCommentActivity) {
        return new NewCommentSubmitClickListener(newCommentActivity);
    }

    private static android.view.View.OnClickListener newInstance(NewCommentActivity newCommentActivity) {
        return new NewCommentSubmitClickListener(newCommentActivity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.deleteImage(view);
    }
}
