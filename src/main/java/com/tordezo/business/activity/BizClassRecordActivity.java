package com.tordezo.business.activity;

import android.content.Context;
import android.content.Intent;

import com.tordezo.PlainScreenActivity;

/**
 * The record of a finished business class (smallest form: shows the values it was handed).
 */
public class BizClassRecordActivity extends PlainScreenActivity {

    public static Intent newIntent(Context context, int classId, boolean fromHistory) {
        return intent(context, BizClassRecordActivity.class, "class_id", classId, "from_history", fromHistory);
    }
}
