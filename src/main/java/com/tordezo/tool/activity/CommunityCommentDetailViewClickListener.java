/*
 * Click listener that carries a TextView and an ImageView picked at creation. On each click it
 * passes them, with the clicked view, to CommunityCommentDetailActivity.handleIconClick.
 */
package com.tordezo.tool.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class CommunityCommentDetailViewClickListener implements View.OnClickListener {
    private final CommunityCommentDetailActivity activity;
    /**
     * The two views are fixed per listener, so each item that needs its own pair must get its own
     * listener from create.
     */
    private final TextView textView;
    private final ImageView imageView;

    private CommunityCommentDetailViewClickListener(CommunityCommentDetailActivity communityCommentDetailActivity, TextView textView, ImageView imageView) {
        this.activity = communityCommentDetailActivity;
        this.textView = textView;
        this.imageView = imageView;
    }

    public static View.OnClickListener create(CommunityCommentDetailActivity communityCommentDetailActivity, TextView textView, ImageView imageView) {
        return new CommunityCommentDetailViewClickListener(communityCommentDetailActivity, textView, imageView);
    }

    @Override
    public void onClick(View view) {
        // Order is text view, image view, then the clicked view.
        this.activity.handleIconClick(this.textView, this.imageView, view);
    }
}
