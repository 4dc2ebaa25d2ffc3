/*
 * Lets PullRefreshController refresh StudyCircleActivity by calling its refreshStudyCircle with no
 * arguments.
 */
package com.tordezo.tool.activity;

import com.tordezo.util.PullRefreshController;

final class StudyCircleCallback implements com.tordezo.util.PullRefreshController.RefreshCallback {
    private final StudyCircleActivity activity;

    private StudyCircleCallback(StudyCircleActivity studyCircleActivity) {
        // Stores the activity once; the field is final, so it is never reassigned.
        this.activity = studyCircleActivity;
    }

    public static PullRefreshController.RefreshCallback create(StudyCircleActivity studyCircleActivity) {
        return new StudyCircleCallback(studyCircleActivity);
    }

    @Override
    public void onRefresh() {
        this.activity.refreshStudyCircle();
    }
}
