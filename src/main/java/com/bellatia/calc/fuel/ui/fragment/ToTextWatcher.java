/*
 * Saves the to field's text as the last to amount on each change. updateRateInfo writes that
 * field, so every recalculation also updates this stored value.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.prefs.AppPrefs;

final class ToTextWatcher implements TextWatcher {
    final ExchangeFragment fragment;

    ToTextWatcher(ExchangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Only the fourth argument is set, and the other three are null.
        AppPrefs.setLastExchangeInputs(fragment.context, null, null, null, fragment.toEditText.getValue());
    }
}
