package com.tordezo.tool.activity;

import android.content.Context;
import android.content.Intent;

import com.tordezo.PlainScreenActivity;

/**
 * The chat of a class (smallest form: shows the values it was handed).
 */
public class ChatHistoryActivity extends PlainScreenActivity {

    public static Intent createIntent(Context context, String memoId) {
        return intent(context, ChatHistoryActivity.class, "memoId", memoId);
    }
}
