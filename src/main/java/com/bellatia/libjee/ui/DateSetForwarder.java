/*
 * Date-set listener for the picker: it copies the chosen year, zero-based month and day into
 * SavedDatePickerDialog's static fields, then forwards the same values to DateSetListener.
 */
package com.bellatia.libjee.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DateSetForwarder implements DatePickerDialog.OnDateSetListener {
    final DateSetListener callback;

    DateSetForwarder(DateSetListener cb) {
        callback = cb;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The fields are written before the callback runs, so a DateSetListener that reads them
        // already sees the new date.
        SavedDatePickerDialog.year = year;
        SavedDatePickerDialog.month = month;
        SavedDatePickerDialog.dayOfMonth = dayOfMonth;

        if (callback != null)
            callback.onDateSet(year, month, dayOfMonth);
    }
}
