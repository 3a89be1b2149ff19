/*
 * Saves the people count as the last tip input each time its text changes, by passing it in the
 * fourth value slot of AppPrefs.setLastTipValues with null in the other three slots; the other
 * callbacks are empty.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.prefs.AppPrefs;

final class NumPeopleWatcher implements TextWatcher {
    private final TipFragment fragment;

    NumPeopleWatcher(TipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AppPrefs.setLastTipValues(fragment.context, null, null, null, fragment.numPeopleEdit.getValue());
    }
}
