package com.tordezo.tool.activity;

import android.view.View;

final class CourseStoreAltClickListener implements View.OnClickListener {

    private final CourseStoreActivity activity;

    private CourseStoreAltClickListener(CourseStoreActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(CourseStoreActivity activity) {
        return new CourseStoreAltClickListener(activity);
    }

    private static View.OnClickListener newInstance(CourseStoreActivity activity) {
        return new CourseStoreAltClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onIntroClick(v);
    }
}
