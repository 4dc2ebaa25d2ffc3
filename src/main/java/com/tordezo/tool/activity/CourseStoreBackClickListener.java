/*
 * Click listener that passes each clicked view to the course store activity's onBackClick;
 * instances come only from create, since the constructor is private.
 */
package com.tordezo.tool.activity;

import android.view.View;

final class CourseStoreBackClickListener implements View.OnClickListener {

    private final CourseStoreActivity activity;

    private CourseStoreBackClickListener(CourseStoreActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(CourseStoreActivity activity) {
        return new CourseStoreBackClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
