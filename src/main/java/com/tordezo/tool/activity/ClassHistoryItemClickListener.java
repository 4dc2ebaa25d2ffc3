/*
 * Implements ClassHistoryAdapter's lesson-click callback by forwarding the view, both ints and the
 * three strings unchanged and in the same order to ClassHistoryActivity.onItemClick.
 */
package com.tordezo.tool.activity;

import android.view.View;

import com.tordezo.tool.widgets.ClassHistoryAdapter;

final class ClassHistoryItemClickListener implements ClassHistoryAdapter.OnLessonClickListener {
    private final ClassHistoryActivity activity;

    private ClassHistoryItemClickListener(ClassHistoryActivity classHistoryActivity) {
        this.activity = classHistoryActivity;
    }

    public static ClassHistoryAdapter.OnLessonClickListener create(ClassHistoryActivity classHistoryActivity) {
        return new ClassHistoryItemClickListener(classHistoryActivity);
    }

    @Override
    public void onClick(View view, int i, int i2, String str, String str2, String str3) {
        // Argument order must match onItemClick's parameters exactly; swapping the two ints or any
        // strings would still compile but hand the activity wrong values.
        this.activity.onItemClick(view, i, i2, str, str2, str3);
    }
}
