/*
 * Routes keypad keys for the interest calculator. CLEAR resets all inputs while the clear button's
 * state is 0. DEL is refused while the right drawer is open. RESULT runs the calculation. Every
 * other key goes to whichever input field has focus, and the clear button is updated afterwards.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.view.KeypadKey;
import com.bellatia.calc.fuel.ui.view.KeypadListener;

final class InterestKeypadListener implements KeypadListener {
    private final InterestFragment fragment;

    InterestKeypadListener(InterestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(KeypadKey key) {
        // In any other clear-button state, CLEAR falls through and goes to the focused field like
        // an ordinary key.
        if (key == KeypadKey.CLEAR && fragment.keypadView.getClearButtonState() == 0) {
            InterestFragment.resetInputs(fragment);
            return true;
        } else if (key == KeypadKey.DEL && ((MainActivity) fragment.activity).isRightDrawerOpen()) {
            // Ignore del key when history list is opened.
            return false;
        } else if (key == KeypadKey.RESULT) {
            fragment.calcInterest(true, true);
            return true;
        }

        if (fragment.depositEdit.isFocused()) {
            fragment.depositEdit.setKey(key, fragment);
        }
        if (fragment.initialDepositEdit.isFocused()) {
            fragment.initialDepositEdit.setKey(key, fragment);
        }
        if (fragment.monthlyDepositEdit.isFocused()) {
            fragment.monthlyDepositEdit.setKey(key, fragment);
        }
        if (fragment.periodEdit.isFocused()) {
            fragment.periodEdit.setKey(key, fragment);
        }
        if (fragment.interestRateEdit.isFocused()) {
            fragment.interestRateEdit.setKey(key, fragment);
        }
        // The tax-rate field takes keys only outside the Korean locale.
        if (!InterestFragment.isKoreanLocale() && fragment.taxRateEdit.isFocused()) {
            fragment.taxRateEdit.setKey(key, fragment);
        }
        // This runs after the key is applied, whether or not any field had focus.
        fragment.updateClearButton();
        return true;
    }
}
