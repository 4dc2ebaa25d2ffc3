/*
 * Click listener that passes each clicked view to the course store activity's onIntroClick;
 * instances come only from create, since the constructor is private.
 */
package com.tordezo.tool.activity;

import android.view.View;

final class CourseStoreIntroClickListener implements View.OnClickListener {

    private final CourseStoreActivity activity;

    private CourseStoreIntroClickListener(CourseStoreActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(CourseStoreActivity activity) {
        return new CourseStoreIntroClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onIntroClick(v);
    }
}
