/*
 * Paged list screen of study-circle posts built on the base list-refresh activity. onCreate sets
 * the optional title, then gives the refresher a callback and a StudyCircleAdapter.
 * refreshCommunity asks the API for the refresher's current page and hands the reply back to the
 * refresher: rows on success, the error on failure and completion from onFinish.
 */
package com.tordezo.tool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tordezo.BaseListRefreshActivity;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.StudyCircleContentEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.adapter.StudyCircleAdapter;

/**
 * The study circle's posts, page by page; a post opens its web page, which can be shared.
 */
public class CommunityActivity extends BaseListRefreshActivity<StudyCircleContentEntity.Data> {
    private static final String EXTRA_TITLE = "title";

    public static Intent buildIntent(Context context, String title) {
        return new Intent(context, CommunityActivity.class).putExtra(EXTRA_TITLE, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title extra is optional; without it the screen keeps its default title.
        if (getIntent().getStringExtra(EXTRA_TITLE) != null) {
            setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        }
        refresher.init(CommunityCallback.create(this), new StudyCircleAdapter(this));
        refresher.setEmptyText(getString(R.string.no_content));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback_list;
    }

    /**
     * Loads the page the refresher points at and appends its rows.
     */
    void refreshCommunity() {
        // The page number comes from the refresher, so the refresher decides whether this call
        // reloads the first page or fetches the next one.
        ApiClient.getInstance().getStudyCircle(this, refresher.getPageNo(), new HttpCallback<StudyCircleContentEntity>() {
            @Override
            public void onSuccess(StudyCircleContentEntity entity) {
                refresher.addData(entity.data);
            }

            @Override
            public void onFailed(StudyCircleContentEntity entity) {
                refresher.showError(entity);
            }

            @Override
            public void onFinish() {
                // Completion is reported in onFinish rather than in each branch, so the refresher
                // is told the load ended after a success and after a failure alike.
                refresher.onComplete();
            }
        });
    }
}
