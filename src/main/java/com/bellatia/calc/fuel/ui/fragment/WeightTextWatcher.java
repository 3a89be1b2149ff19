/*
 * Saves the weight on each change, normalised to kilograms. It reads weightEdit, converts if
 * needed, logs the result and passes it to AppPrefs.saveHealthInputs as the fifth value.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.engine.NumberUtils;

final class WeightTextWatcher implements TextWatcher {
    final HealthFragment fragment;

    WeightTextWatcher(HealthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // weightUnit 0 is kg. Any other unit is treated as pounds, for example 150 × 0.453592 =
        // 68.0388 kg.
        boolean isKg = fragment.weightUnit == 0;
        double weightInKg;
        if (isKg)
            weightInKg = fragment.weightEdit.getNumber();
        else
            weightInKg = fragment.weightEdit.getNumber() * 0.453592;

        AppLog.debug("HealthFragment", "Weight, onTextChanged, isKg: " + isKg + ", weightInKg: " + weightInKg);
        // Formatted with scale 2 before saving, so 68.0388 is stored in a fixed two-decimal form.
        AppPrefs.saveHealthInputs(fragment.context, null, null, null, null,
                NumberUtils.formatDoubleEnglish(weightInKg, 2)
                , null, null, null, null, null, null, null);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
