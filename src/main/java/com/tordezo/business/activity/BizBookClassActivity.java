package com.tordezo.business.activity;

import android.content.Context;
import android.content.Intent;

import com.tordezo.PlainScreenActivity;
import com.tordezo.http.entity.biz.BizLessonDetailEntity;

/**
 * Books the one-to-one class of a business lesson (smallest form: shows the values it was handed).
 */
public class BizBookClassActivity extends PlainScreenActivity {

    public static Intent newIntent(Context context, int lessonId, int part, int status, int stdCmbId,
                                   BizLessonDetailEntity.LessonMts material) {
        return intent(context, BizBookClassActivity.class, "lesson_id", lessonId, "part", part, "status", status,
                "std_cmb_id", stdCmbId, "material", material.title);
    }
}
