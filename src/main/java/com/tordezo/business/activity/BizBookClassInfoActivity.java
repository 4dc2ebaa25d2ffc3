package com.tordezo.business.activity;

import android.content.Context;
import android.content.Intent;

import com.tordezo.PlainScreenActivity;

/**
 * A booked business class (smallest form: shows the values it was handed).
 */
public class BizBookClassInfoActivity extends PlainScreenActivity {

    public static Intent newIntent(Context context, int classId) {
        return intent(context, BizBookClassInfoActivity.class, "class_id", classId);
    }
}
