package com.tordezo.business.activity;

import android.content.Context;
import android.content.Intent;

import com.tordezo.PlainScreenActivity;
import com.tordezo.http.entity.biz.BizLessonDetailEntity;

import java.util.ArrayList;

/**
 * Chooses the part of a business lesson's one-to-one class (smallest form: shows the values it was handed).
 */
public class BizPartChooseActivity extends PlainScreenActivity {

    public static Intent newIntent(Context context, int lessonId, int stdCmbId, ArrayList<BizLessonDetailEntity.LessonMts> materials) {
        return intent(context, BizPartChooseActivity.class, "lesson_id", lessonId, "std_cmb_id", stdCmbId,
                "materials", materials.size());
    }
}
