/*
 * Stores, in shared preferences, the step statuses of each business lesson the user opens. A
 * single instance is created on first use from the application context. saveStepStatus overwrites
 * the entry for a given combination id and lesson id.
 */
package com.tordezo.business.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordezo.MyApplication;
import com.tordezo.http.entity.biz.BizLessonDetailEntity;

/**
 * Keeps on the device the step statuses of each business lesson the user has opened, under
 * "cmbId_lessonId" as "stepId:status" pairs.
 */
public class BusinessInitializer {
    private static BusinessInitializer instance;
    private final SharedPreferences prefs;

    private BusinessInitializer(Context context) {
        prefs = context.getSharedPreferences("biz_step_status", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot each create an instance. It needs MyApplication.onCreate
     * to have run first, so that the application context exists.
     */
    public static synchronized BusinessInitializer getInstance() {
        if (instance == null) {
            instance = new BusinessInitializer(MyApplication.getInstance());
        }
        return instance;
    }

    public void saveStepStatus(int stdCmbId, int lessonId, BizLessonDetailEntity.LessonDetailData lesson) {
        // Without a step list nothing is written, and any earlier entry for this lesson is kept.
        if (lesson == null || lesson.list == null) {
            return;
        }
        StringBuilder statuses = new StringBuilder();
        for (BizLessonDetailEntity.LessonDetail step : lesson.list) {
            // A comma comes before every step except the first. With stdCmbId 7, lessonId 12 and
            // steps 101 (status 3) and 102 (status 1), the key is "7_12" and the value is
            // "101:3,102:1". An empty list stores "".
            statuses.append(statuses.length() == 0 ? "" : ",").append(step.lsn_step_id).append(':').append(step.status);
        }
        prefs.edit().putString(stdCmbId + "_" + lessonId, statuses.toString()).apply();
    }
}
