/*
 * Cancel listener for the date picker: it clears the shared SavedDatePickerDialog.pickerVisible
 * flag and tells the DateSetListener nothing.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class DateCancelListener implements DialogInterface.OnCancelListener {
    final DateSetListener callback;

    DateCancelListener(DateSetListener cb) {
        callback = cb;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        SavedDatePickerDialog.pickerVisible = false;
    }
}
