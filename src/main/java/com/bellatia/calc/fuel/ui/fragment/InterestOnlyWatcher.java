/*
 * Saves the interest-only period field of LoanFragment through AppPrefs each time its text
 * changes; the before and after callbacks do nothing.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.prefs.AppPrefs;

final class InterestOnlyWatcher implements TextWatcher {

    final LoanFragment fragment;

    InterestOnlyWatcher(LoanFragment f) {
        fragment = f;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field's own getValue rather than s, and fills only the second value slot of
        // saveLoanInputs while the other four are null.
        AppPrefs.saveLoanInputs(fragment.context, null,
                fragment.interestOnlyPeriodEdit.getValue(),
                null, null, null);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
