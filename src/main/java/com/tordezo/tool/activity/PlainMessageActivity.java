/*
 * Shows one message passed in as the serializable extra "data": its title as the screen title,
 * then the formatted creation time, a blank line and its text.
 */
package com.tordezo.tool.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tordezo.BaseToolbarActivity;
import com.tordezo.http.entity.MessagesEntity;
import com.tordezo.tool.R;
import com.tordezo.util.DateUtil;

/**
 * A message with no web page: its title, time and text.
 */
public class PlainMessageActivity extends BaseToolbarActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_plain_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagesEntity.Data data = (MessagesEntity.Data) getIntent().getSerializableExtra("data");
        // Without the extra, the screen keeps its default title and an empty text view.
        if (data != null) {
            setTitle(data.title);
            ((TextView) $(R.id.text_values)).setText(DateUtil.formatTime(data.createTime) + "\n\n" + data.content);
        }
    }
}
