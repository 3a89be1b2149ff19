/*
 * DatePickerDialog subclass with no added behaviour; its static fields, shared by all instances,
 * hold the last chosen date and a visibility flag.
 */
package com.bellatia.libjee.ui;

import android.app.DatePickerDialog;
import android.content.Context;

public final class SavedDatePickerDialog extends DatePickerDialog {

    public static int year;
    /**
     * Zero-based, as the picker reports it, so March is stored as 2.
     */
    public static int month;
    public static int dayOfMonth;
    public static boolean pickerVisible;

    public SavedDatePickerDialog(Context context, OnDateSetListener callBack, int year, int month, int dayOfMonth) {
        super(context, callBack, year, month, dayOfMonth);
    }
}
