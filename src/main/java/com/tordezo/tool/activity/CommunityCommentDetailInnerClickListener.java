/*
 * Binds a fixed string to a click: on each click the DetailCallback's handleClick receives that
 * string first, then the clicked view.
 */
package com.tordezo.tool.activity;

import android.view.View;

final class CommunityCommentDetailInnerClickListener implements View.OnClickListener {
    private final CommunityCommentDetailActivity.DetailCallback callback;
    /**
     * Captured once at creation, so every click on this listener reports the same string, even if
     * the caller later holds a different one.
     */
    private final String value;

    private CommunityCommentDetailInnerClickListener(CommunityCommentDetailActivity.DetailCallback detailCallback, String str) {
        this.callback = detailCallback;
        this.value = str;
    }

    public static View.OnClickListener create(CommunityCommentDetailActivity.DetailCallback detailCallback, String str) {
        return new CommunityCommentDetailInnerClickListener(detailCallback, str);
    }

    @Override
    public void onClick(View view) {
        this.callback.handleClick(this.value, view);
    }
}
