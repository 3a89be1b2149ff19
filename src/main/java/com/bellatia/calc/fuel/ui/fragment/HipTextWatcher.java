/*
 * Saves the hip measurement on every change, always converted to centimetres. The value is taken
 * from hipEdit and saved through AppPrefs.saveHealthInputs in the eleventh value slot.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.engine.NumberUtils;

final class HipTextWatcher implements TextWatcher {
    final HealthFragment fragment;

    HipTextWatcher(HealthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Unit 0 means the number is already in cm. Any other unit is treated as inches, for
        // example 40 × 0.0254 × 100 = 101.6 cm.
        boolean isInCm = fragment.hipUnit == 0;
        double hipInCm;
        if (isInCm)
            hipInCm = fragment.hipEdit.getNumber();
        else
            hipInCm = fragment.hipEdit.getNumber() * 0.0254 * 100.0;

        // Formatted by formatDoubleEnglish with scale 2, so the stored text uses one fixed format
        // regardless of the entry unit.
        AppPrefs.saveHealthInputs(fragment.context, null, null, null, null, null, null, null, null, null, null
                , NumberUtils.formatDoubleEnglish(hipInCm, 2)
                , null);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
