package com.tordezo.tool.activity;

import android.view.View;

final class CourseStoreClickListener implements View.OnClickListener {

    private final CourseStoreActivity activity;

    private CourseStoreClickListener(CourseStoreActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(CourseStoreActivity activity) {
        return new CourseStoreClickListener(activity);
    }

    private static View.OnClickListener newInstance(CourseStoreActivity activity) {
        return new CourseStoreClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
