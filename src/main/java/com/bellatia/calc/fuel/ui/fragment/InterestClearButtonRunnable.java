/*
 * Tells the keypad whether its clear button should be enabled, based on whether the owner
 * fragment's currently focused input field holds any text.
 */
package com.bellatia.calc.fuel.ui.fragment;

final class InterestClearButtonRunnable implements Runnable {
    final InterestFragment owner;

    InterestClearButtonRunnable(InterestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 1 when the focused field has text, 0 otherwise
        int clearEnabled = 0;
        // Each check overwrites the result, so if more than one field reported focus the last one
        // listed wins; with no field focused the value stays 0. Example: periodEdit focused and
        // holding "12" has length 2, giving 1.
        if (owner.depositEdit != null && owner.depositEdit.isFocused()) {
            clearEnabled = owner.depositEdit.length() != 0 ? 1 : 0;
        }
        if (owner.initialDepositEdit != null && owner.initialDepositEdit.isFocused()) {
            clearEnabled = owner.initialDepositEdit.length() != 0 ? 1 : 0;
        }
        if (owner.monthlyDepositEdit != null && owner.monthlyDepositEdit.isFocused()) {
            clearEnabled = owner.monthlyDepositEdit.length() != 0 ? 1 : 0;
        }
        if (owner.periodEdit != null && owner.periodEdit.isFocused()) {
            clearEnabled = owner.periodEdit.length() != 0 ? 1 : 0;
        }
        if (owner.interestRateEdit != null && owner.interestRateEdit.isFocused()) {
            clearEnabled = owner.interestRateEdit.length() != 0 ? 1 : 0;
        }
        // The tax-rate field is ignored when isKoreanLocale() returns true.
        if (!InterestFragment.isKoreanLocale() && owner.taxRateEdit != null && owner.taxRateEdit.isFocused()) {
            clearEnabled = owner.taxRateEdit.length() != 0 ? 1 : 0;
        }
        if (owner.keypadView != null) {
            owner.keypadView.setClearButtonState(clearEnabled);
        }
    }
}
