/*
 * Runnable that sets the keypad clear-button state to 1 when the focused LoanFragment input holds
 * text, and to 0 otherwise.
 */
package com.bellatia.calc.fuel.ui.fragment;

final class LoanClearButtonUpdater implements Runnable {

    final LoanFragment owner;

    LoanClearButtonUpdater(final LoanFragment loanFrag) {
        owner = loanFrag;
    }

    @Override
    public void run() {
        // The checks run in order, and a later focused field overwrites earlier results. With no
        // field focused, or an empty focused field, the state stays 0.
        int state = 0;

        if (owner.principalEdit != null && owner.principalEdit.isFocused() && owner.principalEdit.length() != 0)
            state = 1;
        if (owner.periodEdit != null && owner.periodEdit.isFocused())
            state = owner.periodEdit.length() != 0 ? 1 : 0;
        if (owner.interestRateEdit != null && owner.interestRateEdit.isFocused())
            state = owner.interestRateEdit.length() != 0 ? 1 : 0;
        if (owner.interestOnlyPeriodEdit != null && owner.interestOnlyPeriodEdit.isFocused())
            state = owner.interestOnlyPeriodEdit.length() != 0 ? 1 : 0;

        // keypadView may still be null if this runs before the view is built.
        if (owner.keypadView != null) {
            owner.keypadView.setClearButtonState(state);
        }
    }
}
