/*
 * Saves the price field on each text change, but only while the FuelFragment calcType is
 * FUEL_USED. The value goes to the sixth value slot of AppPrefs.setFuelInputs.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.prefs.AppPrefs;

final class PriceTextWatcher implements TextWatcher {
    final FuelFragment fragment;

    PriceTextWatcher(FuelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // FUEL_ECONOMY and FUEL_DISTANCE fall to default, so price edits in those modes are not
        // saved here.
        switch (fragment.calcType) {
            case FUEL_USED:
                AppPrefs.setFuelInputs(fragment.context, null, null, null, null, null, fragment.priceEdit.getValue());
                break;
            default:
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
