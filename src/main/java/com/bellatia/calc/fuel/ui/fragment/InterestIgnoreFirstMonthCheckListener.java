/*
 * Keeps the owner's ignore-first-month flag in sync with the checkbox, saves it in the eighth
 * preference slot after the context, and recalculates the result when the keypad is hidden.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.widget.CompoundButton;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;

final class InterestIgnoreFirstMonthCheckListener implements CompoundButton.OnCheckedChangeListener {
    final InterestFragment owner;

    InterestIgnoreFirstMonthCheckListener(InterestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppLog.log("InterestFragment", "onCheckedChanged, isChecked: " + isChecked);
        owner.ignoreFirstMonth = isChecked;
        AppPrefs.saveInterestValues(owner.context, null, null, null, null, null, null, null,
                owner.ignoreFirstMonth, null, null, null);

        // isShown() is false when the keypad or any of its ancestors is not visible; a null keypad
        // skips recalculation.
        if (owner.keypadView != null && !owner.keypadView.isShown()) {
            owner.calcInterest(false, false);
        }
    }
}
