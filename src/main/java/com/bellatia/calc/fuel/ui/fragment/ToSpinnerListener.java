/*
 * Counterpart of FromSpinnerListener for the to side. It saves the selected to code as the last
 * input and recalculates with a full list reset.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;

final class ToSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ExchangeFragment fragment;

    ToSpinnerListener(ExchangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        AppLog.debug("ExchangeFragment", "toSpinner onItemSelected: " + fragment.getToCode());
        // The to code goes in the third argument position, and the from code, from amount and to
        // amount are null.
        AppPrefs.setLastExchangeInputs(fragment.context, null, null, fragment.getToCode(), null);
        fragment.updateRateInfo(true);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
