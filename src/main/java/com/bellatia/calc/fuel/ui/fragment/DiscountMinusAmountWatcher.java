/*
 * Saves the discount-amount input to preferences on every text change, including recalculated
 * values.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.prefs.AppPrefs;

final class DiscountMinusAmountWatcher implements TextWatcher {
    final DiscountFragment owner;

    DiscountMinusAmountWatcher(DiscountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the eighth argument is filled; the rest are null.
        AppPrefs.saveDiscountInputs(owner.context, null, null, null, null, null, null, null, owner.minusAmountEdit.getValue(), null);
    }
}
