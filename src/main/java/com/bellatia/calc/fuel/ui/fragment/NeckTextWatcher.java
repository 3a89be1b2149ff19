/*
 * Saves the neck measurement on each change, converted to centimetres. It reads neckEdit and saves
 * through AppPrefs.saveHealthInputs in the ninth value slot.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.engine.NumberUtils;

final class NeckTextWatcher implements TextWatcher {
    final HealthFragment fragment;

    NeckTextWatcher(HealthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Unit 0 keeps the number as cm. Otherwise it is read as inches, for example 15 × 0.0254 ×
        // 100 = 38.1 cm.
        boolean isInCm = fragment.neckUnit == 0;
        double neckInCm;
        if (isInCm)
            neckInCm = fragment.neckEdit.getNumber();
        else
            neckInCm = fragment.neckEdit.getNumber() * 0.0254 * 100.0;

        // The number is formatted with scale 2, so values entered in different units are stored
        // alike.
        AppPrefs.saveHealthInputs(fragment.context, null, null, null, null, null, null, null, null
                , NumberUtils.formatDoubleEnglish(neckInCm, 2)
                , null, null, null);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
