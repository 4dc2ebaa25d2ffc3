package com.tordezo.prepare.activity;

import android.content.Context;
import android.content.Intent;

import com.tordezo.PlainScreenActivity;

/**
 * Prepares a class: its material before the lesson (smallest form: shows the values it was handed).
 */
public class PrepareActivity extends PlainScreenActivity {

    public static Intent newIntent(Context context) {
        return intent(context, PrepareActivity.class);
    }

    public static Intent newIntent(Context context, int level) {
        return intent(context, PrepareActivity.class, "level", level);
    }

    public static Intent newIntent(Context context, String mid, String classId, String date) {
        return intent(context, PrepareActivity.class, "mid", mid, "classId", classId, "date", date);
    }
}
