/*
 * Relays the date picked in a material DatePickerDialog to
 * ChooseBuyEuropePackageActivity.onPackageDateSet, together with the dialog that fired it.
 */
package com.tordezo.tool.activity;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

final class EuropePackageDateSetListener implements DatePickerDialog.OnDateSetListener {
    private final ChooseBuyEuropePackageActivity activity;

    private EuropePackageDateSetListener(ChooseBuyEuropePackageActivity chooseBuyEuropePackageActivity) {
        this.activity = chooseBuyEuropePackageActivity;
    }

    public static DatePickerDialog.OnDateSetListener create(ChooseBuyEuropePackageActivity chooseBuyEuropePackageActivity) {
        return new EuropePackageDateSetListener(chooseBuyEuropePackageActivity);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // Year, month and day are passed through unchanged, so any range checking or month
        // conversion is up to the activity.
        this.activity.onPackageDateSet(datePickerDialog, year, monthOfYear, dayOfMonth);
    }
}
