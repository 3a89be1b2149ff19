/*
 * Stores the initial-deposit checkbox state on the owner, saves it in the tenth preference slot
 * after the context, shows or hides the initial-deposit options, and recalculates while the keypad
 * is not showing.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;

final class InterestInitialDepositCheckListener implements CompoundButton.OnCheckedChangeListener {
    final InterestFragment owner;

    InterestInitialDepositCheckListener(InterestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppLog.log("InterestFragment", "onCheckedChanged, isChecked: " + isChecked);
        owner.initialDepositEnabled = isChecked;
        AppPrefs.saveInterestValues(owner.context, null, null, null, null, null, null, null,
                null, null, owner.initialDepositEnabled, null);

        // Unchecking uses GONE, so the options take no layout space.
        owner.initialOptionLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // Recalculation is skipped while the keypad is up or not yet created.
        if (owner.keypadView != null && !owner.keypadView.isShown()) {
            owner.calcInterest(false, false);
        }
    }
}
