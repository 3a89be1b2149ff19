/*
 * On every edit of the from field, stores the field's value as the last from amount. It then sets
 * the keypad's result mode from whether that value holds an operator.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.engine.NumberUtils;

final class FromTextWatcher implements TextWatcher {
    final ExchangeFragment fragment;

    FromTextWatcher(ExchangeFragment fragment) {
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
        // Saves the field's whole current value, not the changed characters; the other three
        // arguments are null.
        AppPrefs.setLastExchangeInputs(fragment.context, null, fragment.fromEditText.getValue(), null, null);
        // keypadView is assigned near the end of onViewCreated, after this watcher is attached, so
        // it can still be null.
        if (fragment.keypadView != null) {
            // result mode 0 while an operator is pending, 1 otherwise
            if (NumberUtils.hasOperator(fragment.fromEditText.getValue())) {
                fragment.keypadView.setResultMode(0);
            } else {
                fragment.keypadView.setResultMode(1);
            }
        }
    }
}
