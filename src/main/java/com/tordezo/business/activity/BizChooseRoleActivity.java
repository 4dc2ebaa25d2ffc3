package com.tordezo.business.activity;

import android.content.Context;
import android.content.Intent;

import com.tordezo.PlainScreenActivity;

/**
 * The role-play step of a business lesson (smallest form: shows the values it was handed).
 */
public class BizChooseRoleActivity extends PlainScreenActivity {

    public static Intent newIntent(Context context, int stdCmbId, int stepId, int unitId, int lessonId, int status) {
        return intent(context, BizChooseRoleActivity.class, "std_cmb_id", stdCmbId, "step_id", stepId,
                "unit_id", unitId, "lesson_id", lessonId, "status", status);
    }
}
