/*
 * Forwards clicks on any view it is set on to ClassHistoryActivity.handleHistoryClick, passing the
 * clicked view so the handler can tell views apart.
 */
package com.tordezo.tool.activity;

import android.view.View;

final class ClassHistoryClickListener implements View.OnClickListener {
    private final ClassHistoryActivity activity;

    private ClassHistoryClickListener(ClassHistoryActivity classHistoryActivity) {
        this.activity = classHistoryActivity;
    }

    /**
     * Returns a new instance per call.
     */
    public static View.OnClickListener create(ClassHistoryActivity classHistoryActivity) {
        return new ClassHistoryClickListener(classHistoryActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.handleHistoryClick(view);
    }
}
