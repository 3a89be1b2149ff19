/*
 * Reacts to edits of the centimetre height field. It stores the text in heightCm and, when the
 * field is shown, derives feet and inches strings. It writes those into the imperial fields and
 * saves the cm text as the height input.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.libjee.utils.UnitConverter;

final class HeightTextWatcher implements TextWatcher {
    final HealthFragment fragment;

    HeightTextWatcher(HealthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Plain string equality, so "170" to "170.0" still counts as a change.
        if (fragment.heightCm.equals(s.toString()))
            return;

        AppLog.debug("HealthFragment", "onTextChanged, height s: " + s + ", " + fragment.heightCm);
        fragment.heightCm = s.toString();

        // Hidden cm field means imperial input is active; only heightCm is updated then.
        boolean isInCm = fragment.heightCmEdit.isShown();
        if (!isInCm)
            return;

        // Example: "170" parses to 170 and becomes 1.7 m before the split into feet and inches.
        double heightInMetric = NumberUtils.parseDoubleOrZero(fragment.heightCm) / 100.0;
        double[] ftIn = UnitConverter.metersToFeetInches(heightInMetric);
        // Feet are formatted with scale 0 and inches with scale 1. The strings are stored before
        // the fields are written, so their watchers see matching values and return early.
        fragment.heightFt = NumberUtils.formatDoubleEnglish(ftIn[0], 0);
        fragment.heightIn = NumberUtils.formatDoubleEnglish(ftIn[1], 1);
        AppLog.debug("HealthFragment", "onTextChanged, mHeightStrInFt: " + fragment.heightFt
                + ", mHeightStrInIn: " + fragment.heightIn);
        fragment.heightFtEdit.setTextWithFormat(fragment.heightFt);
        fragment.heightInEdit.setTextWithFormat(fragment.heightIn);

        // The raw cm text is saved, not a reformatted number.
        AppPrefs.saveHealthInputs(fragment.context, null, null, fragment.heightCm, null, null, null, null, null, null, null, null, null);

    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
