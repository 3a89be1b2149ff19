package com.bellatia.calc.fuel.engine;

import android.content.Context;

import com.bellatia.calc.fuel.R;

// the count shown for a d-day; days = the d-day's date minus today
public final class DdayTextFormatter {

    /**
     * dayType 1 counts days since the date. Any other type shows D-n before the date, D-day on it
     * and D+n after, e.g. days 5 gives "D-5".
     */
    public static String getDdayText(Context context, int dayType, int days) {
        if (dayType == 1 && days <= 0) {
            // the n-th day, the date itself being day 1
            int n = 1 - days;
            // e.g. days -2 gives n = 3.
            return context.getString(n == 1 ? R.string.n_day : R.string.n_days, n);
        }
        if (days > 0) {
            return "D-" + days;
        }
        if (days < 0) {
            return "D+" + (-days);
        }
        return "D-day";
    }
}
