/*
 * Saves the newly selected from code as the last input, then recalculates the conversion with a
 * full list reset.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;

final class FromSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ExchangeFragment fragment;

    FromSpinnerListener(ExchangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        AppLog.debug("ExchangeFragment", "fromSpinner onItemSelected: " + fragment.getFromCode());
        // Only the from code is passed. The other three arguments are null, and the to-spinner and
        // text-watcher listeners pass the positions this one leaves null.
        AppPrefs.setLastExchangeInputs(fragment.context, fragment.getFromCode(), null, null, null);
        fragment.updateRateInfo(true);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
