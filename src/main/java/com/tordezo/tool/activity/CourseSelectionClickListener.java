/*
 * Sends clicks to CourseSelectionActivity.onBackClick along with the clicked view.
 */
package com.tordezo.tool.activity;

import android.view.View;

final class CourseSelectionClickListener implements android.view.View.OnClickListener {
    private final CourseSelectionActivity activity;

    private CourseSelectionClickListener(CourseSelectionActivity courseSelectionActivity) {
        this.activity = courseSelectionActivity;
    }

    public static android.view.View.OnClickListener create(CourseSelectionActivity courseSelectionActivity) {
        // Makes a new listener per call, each holding its own reference to the given activity.
        return new CourseSelectionClickListener(courseSelectionActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackClick(view);
    }
}
