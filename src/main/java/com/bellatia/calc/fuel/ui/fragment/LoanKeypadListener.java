/*
 * Routes keypad keys for LoanFragment: CLEAR, DEL and RESULT are checked first, then the key goes
 * to whichever input field has focus, and every key that gets that far schedules a clear-button
 * update and counts as handled.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.view.KeypadKey;
import com.bellatia.calc.fuel.ui.view.KeypadListener;

final class LoanKeypadListener implements KeypadListener {

    final LoanFragment fragment;

    LoanKeypadListener(LoanFragment f) {
        fragment = f;
    }

    @Override
    public boolean onKey(KeypadKey keyCode) {
        // Clears all four fields only when the keypad's clear-button state is 0; in any other
        // state CLEAR falls through to the focused field.
        if (keyCode == KeypadKey.CLEAR && fragment.keypadView.getClearButtonState() == 0) {
            fragment.principalEdit.clear();
            fragment.periodEdit.clear();
            fragment.interestRateEdit.clear();
            fragment.interestOnlyPeriodEdit.clear();
            return true;
        } else if (keyCode == KeypadKey.DEL && ((MainActivity) fragment.activity).isRightDrawerOpen()) {
            return false;
        } else if (keyCode == KeypadKey.RESULT) {
            fragment.calcLoan(true, true);
            return true;
        }

        // 기간 입력란에서는 소수점 무시
        if (fragment.interestOnlyPeriodEdit.isFocused()) {
            if (keyCode == KeypadKey.DOT) {
                return true;
            } else {
                fragment.interestOnlyPeriodEdit.setKey(keyCode, fragment);
            }
        }

        if (fragment.principalEdit.isFocused()) {
            fragment.principalEdit.setKey(keyCode, fragment);
        }

        // 기간 입력란에서는 소수점 무시
        if (fragment.periodEdit.isFocused()) {
            if (keyCode == KeypadKey.DOT) {
                return true;
            } else {
                fragment.periodEdit.setKey(keyCode, fragment);
            }
        }

        if (fragment.interestRateEdit.isFocused()) {
            fragment.interestRateEdit.setKey(keyCode, fragment);
        }

        fragment.scheduleUpdate();
        return true;
    }
}
