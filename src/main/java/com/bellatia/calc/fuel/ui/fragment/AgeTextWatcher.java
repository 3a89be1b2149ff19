/*
 * Saves the age field on every text change. The current value of ageEdit goes to
 * AppPrefs.saveHealthInputs as the first value, and every other value slot is null. The
 * before-change and after-change callbacks are empty.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.prefs.AppPrefs;

final class AgeTextWatcher implements TextWatcher {
    final HealthFragment fragment;

    AgeTextWatcher(HealthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The value comes from ageEdit.getValue() rather than from s, so what is saved is whatever
        // the field reports.
        AppPrefs.saveHealthInputs(fragment.context, fragment.ageEdit.getValue(), null, null, null, null, null, null, null, null, null, null, null);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
