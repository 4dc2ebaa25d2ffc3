/*
 * Adapts AdapterView item clicks for CommunityCommentDetailActivity, passing the adapter view, row
 * view, position and row id straight to onCommentItemClick.
 */
package com.tordezo.tool.activity;

import android.view.View;
import android.widget.AdapterView;

final class CommunityCommentDetailItemClickListener implements AdapterView.OnItemClickListener {
    private final CommunityCommentDetailActivity activity;

    private CommunityCommentDetailItemClickListener(CommunityCommentDetailActivity communityCommentDetailActivity) {
        this.activity = communityCommentDetailActivity;
    }

    public static AdapterView.OnItemClickListener create(CommunityCommentDetailActivity communityCommentDetailActivity) {
        return new CommunityCommentDetailItemClickListener(communityCommentDetailActivity);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Neither the position nor the row id is adjusted here, so any offset handling for header
        // rows is left to onCommentItemClick.
        this.activity.onCommentItemClick(adapterView, view, i, j);
    }
}
