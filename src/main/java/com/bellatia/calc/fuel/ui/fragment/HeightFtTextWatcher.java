/*
 * Reacts to edits of the feet field. It stores the new text in heightFt and, when the field is
 * shown, converts feet plus the stored inches to centimetres. The result is written into the cm
 * field and saved as the height input. It reads and writes state shared with HeightInTextWatcher
 * and HeightTextWatcher.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.libjee.utils.UnitConverter;

final class HeightFtTextWatcher implements TextWatcher {
    final HealthFragment fragment;

    HeightFtTextWatcher(HealthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        double heightOld = NumberUtils.parseDoubleOrZero(fragment.heightFt);
        double heightNew = NumberUtils.parseDoubleOrZero(s.toString());

        AppLog.debug("HealthFragment", "onTextChanged, heightInFt: " + heightOld + ", ss: " + heightNew);
        // Parsed numbers are compared, not strings. An edit that keeps the value, such as "5" to
        // "5.0", stops here. So does HeightTextWatcher writing back the feet it has just stored.
        if (heightOld == heightNew)
            return;

        fragment.heightFt = s.toString();

        // When the feet field is hidden, only the stored string changes and no conversion runs.
        if (!fragment.heightFtEdit.isShown()) {
            return;
        }

        double heightFt = NumberUtils.parseDoubleOrZero(fragment.heightFt);
        double heightIn = NumberUtils.parseDoubleOrZero(fragment.heightIn);
        // The conversion returns metres, then it is scaled to cm. For example, 5 ft 0 in gives
        // 1.524 m, which is 152.4 cm.
        double heightInMetric = UnitConverter.feetInchesToMeters(heightFt, heightIn);
        heightInMetric *= 100.0;
        fragment.heightCmEdit.setDoubleWithFormatStripZeros(heightInMetric);

        // Only the third value slot, height in cm, is filled.
        AppPrefs.saveHealthInputs(fragment.context, null, null, fragment.heightCmEdit.getValue(), null, null, null, null, null, null, null, null, null);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
