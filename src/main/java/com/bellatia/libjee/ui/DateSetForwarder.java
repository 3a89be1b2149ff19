package com.bellatia.libjee.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DateSetForwarder implements DatePickerDialog.OnDateSetListener {
    final DateSetListener callback;

    DateSetForwarder(DateSetListener cb) {
        callback = cb;
    }

    @Override
    public final void onDateSet(DatePicker mDatePicker, int mYear, int mMonth, int mDay) {
        SavedDatePickerDialog.year = mYear;
        SavedDatePickerDialog.month = mMonth;
        SavedDatePickerDialog.dayOfMonth = mDay;

        if (callback != null)
            callback.onDateSet(mYear, mMonth, mDay);
    }
}
