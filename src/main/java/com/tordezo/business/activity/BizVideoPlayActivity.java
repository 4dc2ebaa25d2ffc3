package com.tordezo.business.activity;

import android.content.Context;
import android.content.Intent;

import com.tordezo.PlainScreenActivity;

/**
 * Plays a video step of a business lesson (smallest form: shows the values it was handed).
 */
public class BizVideoPlayActivity extends PlainScreenActivity {

    public static void start(Context context, String name, int stdCmbId, int lessonId, int stepId, int type,
                             boolean mustWatch, int status) {
        context.startActivity(intent(context, BizVideoPlayActivity.class, "name", name, "std_cmb_id", stdCmbId,
                "lesson_id", lessonId, "step_id", stepId, "type", type, "must_watch", mustWatch, "status", status));
    }
}
