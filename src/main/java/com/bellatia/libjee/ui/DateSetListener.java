/*
 * Callback handing over a chosen date as year, month0 and day.
 */
package com.bellatia.libjee.ui;

public interface DateSetListener {
    void onDateSet(int year, int month0, int day);
}
