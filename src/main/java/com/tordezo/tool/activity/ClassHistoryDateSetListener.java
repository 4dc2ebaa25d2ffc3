/*
 * Receives the date chosen in a material date-picker dialog and relays the dialog and the year,
 * month and day to ClassHistoryActivity.onHistoryDateSet.
 */
package com.tordezo.tool.activity;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

final class ClassHistoryDateSetListener implements DatePickerDialog.OnDateSetListener {
    private final ClassHistoryActivity activity;

    private ClassHistoryDateSetListener(ClassHistoryActivity classHistoryActivity) {
        this.activity = classHistoryActivity;
    }

    public static DatePickerDialog.OnDateSetListener create(ClassHistoryActivity classHistoryActivity) {
        return new ClassHistoryDateSetListener(classHistoryActivity);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // No conversion or range check is applied to the date parts before they reach the
        // activity.
        this.activity.onHistoryDateSet(datePickerDialog, year, monthOfYear, dayOfMonth);
    }
}
