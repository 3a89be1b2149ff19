/*
 * Negative-button handler for the date picker; its body is empty, so no DateSetListener method
 * runs and the dialog simply closes.
 */
package com.bellatia.libjee.ui;

import android.content.DialogInterface;

final class DateEmptyClickListener implements DialogInterface.OnClickListener {
    final DateSetListener callback;

    DateEmptyClickListener(DateSetListener cb) {
        callback = cb;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
