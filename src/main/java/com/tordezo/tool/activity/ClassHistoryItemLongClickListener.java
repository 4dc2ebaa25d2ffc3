/*
 * Relays ClassHistoryAdapter record clicks to ClassHistoryActivity.onRecordClick with the clicked
 * view and its ClassHistoryRecord.
 */
package com.tordezo.tool.activity;

import android.view.View;

import com.tordezo.tool.widgets.ClassHistoryAdapter;
import com.tordezo.tool.widgets.ClassHistoryRecord;

final class ClassHistoryItemLongClickListener implements ClassHistoryAdapter.OnRecordClickListener {
    private final ClassHistoryActivity activity;

    private ClassHistoryItemLongClickListener(ClassHistoryActivity classHistoryActivity) {
        this.activity = classHistoryActivity;
    }

    public static ClassHistoryAdapter.OnRecordClickListener create(ClassHistoryActivity classHistoryActivity) {
        return new ClassHistoryItemLongClickListener(classHistoryActivity);
    }

    @Override
    public void onClick(View view, ClassHistoryRecord record) {
        // Both arguments go through unchanged, so a null record from the adapter reaches
        // onRecordClick as null and any null handling is the activity's job.
        this.activity.onRecordClick(view, record);
    }
}
