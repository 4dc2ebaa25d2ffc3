package com.tordezo.business.activity;

import android.content.Context;
import android.content.Intent;

import com.tordezo.PlainScreenActivity;

/**
 * The dubbing step of a business lesson (smallest form: shows the values it was handed).
 */
public class BizDubOverviewActivity extends PlainScreenActivity {

    public static Intent newIntent(Context context, int stdCmbId, int lessonId, int stepId, int status) {
        return intent(context, BizDubOverviewActivity.class, "std_cmb_id", stdCmbId, "lesson_id", lessonId,
                "step_id", stepId, "status", status);
    }
}
