/*
 * Paged list of one kind of message, chosen by the intent's type extra. onCreate reads the type,
 * picks the title from it and gives the refresher a callback and an adapter built with that type.
 * refreshMessages requests the refresher's current page of that type and hands the rows, the error
 * and completion back to the refresher.
 */
package com.tordezo.tool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tordezo.BaseListRefreshActivity;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.ActivitiesZoneContentEntity;
import com.tordezo.http.entity.MessagesEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.adapter.MessageCenterAdapter;

/**
 * The user's messages of one kind (announcements or the course assistant), page by page; a tap
 * marks one read and opens it.
 */
public class MessageCenterActivity extends BaseListRefreshActivity<MessagesEntity.Data> {
    private static final String EXTRA_TYPE = "type";
    private int type;

    public static Intent buildIntent(Context context, int type) {
        return new Intent(context, MessageCenterActivity.class).putExtra(EXTRA_TYPE, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The type is read before super.onCreate, so it is already set for anything that runs
        // during the base class's creation; a missing extra means the course-assistant list.
        type = getIntent().getIntExtra(EXTRA_TYPE, ActivitiesZoneContentEntity.MSG_TYPE_COURSE_ASSISTANT);
        super.onCreate(savedInstanceState);
        // Every type other than the bulletin list, including the course-assistant default, gets
        // the course-assistant title.
        setTitle(type == ActivitiesZoneContentEntity.MSG_TYPE_BULLETIN_LIST ? R.string.title_bulletin : R.string.title_course_assistant);
        refresher.init(MessageCenterCallback.create(this), new MessageCenterAdapter(this, type));
        refresher.setEmptyText(getString(R.string.no_content));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback_list;
    }

    /**
     * Loads the page the refresher points at and appends its rows.
     */
    void refreshMessages() {
        // The type chosen in onCreate goes with each request, so every page loaded here is of the
        // same kind.
        ApiClient.getInstance().getMessages(this, type, refresher.getPageNo(), new HttpCallback<MessagesEntity>() {
            @Override
            public void onSuccess(MessagesEntity entity) {
                refresher.addData(entity.data);
            }

            @Override
            public void onFailed(MessagesEntity entity) {
                refresher.showError(entity);
            }

            @Override
            public void onFinish() {
                refresher.onComplete();
            }
        });
    }
}
