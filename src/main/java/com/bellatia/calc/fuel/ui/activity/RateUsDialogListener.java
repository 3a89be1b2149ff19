/*
 * Open sends the user to the store through Application.openAppMarket. Close stores true under
 * no_more_review_popup in the default preferences, the same file AppPrefs uses.
 */
package com.bellatia.calc.fuel.ui.activity;

import android.preference.PreferenceManager;

import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.libjee.ui.OpenCloseListener;

final class RateUsDialogListener implements OpenCloseListener {
    final MainActivity activity;

    RateUsDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        Application.openAppMarket(activity);
    }

    // "don't show again"
    @Override
    public void onClose() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("no_more_review_popup", true).commit();
    }
}
