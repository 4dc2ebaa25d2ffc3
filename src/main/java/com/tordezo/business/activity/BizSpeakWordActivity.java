package com.tordezo.business.activity;

import android.content.Context;
import android.content.Intent;

import com.tordezo.PlainScreenActivity;

/**
 * The key words step of a business lesson (smallest form: shows the values it was handed).
 */
public class BizSpeakWordActivity extends PlainScreenActivity {

    public static Intent newIntent(Context context, int stdCmbId, int unitId, int lessonId, int stepId, int status) {
        return intent(context, BizSpeakWordActivity.class, "std_cmb_id", stdCmbId, "unit_id", unitId,
                "lesson_id", lessonId, "step_id", stepId, "status", status);
    }
}
