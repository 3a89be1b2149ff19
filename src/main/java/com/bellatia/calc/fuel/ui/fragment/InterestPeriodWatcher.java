/*
 * Saves the period field's value to preferences on every text change. saveInterestValues is
 * positional: this value goes in the fifth slot after the context, and the ten other slots get
 * null.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.prefs.AppPrefs;

final class InterestPeriodWatcher implements TextWatcher {
    final InterestFragment owner;

    InterestPeriodWatcher(InterestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AppPrefs.saveInterestValues(owner.context, null, null, null, null, owner.periodEdit.getValue(), null, null,
                null, null, null, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
