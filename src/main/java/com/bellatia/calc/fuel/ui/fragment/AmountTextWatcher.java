/*
 * Saves the shared amount field's text into the calculator's stored inputs on every keystroke. The
 * fragment's current mode decides which stored slot gets the value.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.prefs.AppPrefs;

final class AmountTextWatcher implements TextWatcher
{
    private final FuelFragment fragment;

    AmountTextWatcher(FuelFragment fragment)
    {
        this.fragment = fragment;
    }

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
        // FUEL_ECONOMY and FUEL_DISTANCE write the amount slot. FUEL_USED writes the distance
        // slot, because in that mode the same widget is aliased as usedDistanceEdit. Every other
        // argument is passed as null.
        switch (this.fragment.calcType)
        {
        default:
        	return;
        case FUEL_ECONOMY:
        	AppPrefs.setFuelInputs(this.fragment.context, null, null, this.fragment.amountEdit.getValue(), null, null, null);
        	return;
        case FUEL_USED:
        	AppPrefs.setFuelInputs(this.fragment.context, null, null, null, this.fragment.usedDistanceEdit.getValue(), null, null);
        	return;
        case FUEL_DISTANCE:
        	AppPrefs.setFuelInputs(this.fragment.context, null, null, this.fragment.tripAmountEdit.getValue(), null, null, null);
        }
    }
}
