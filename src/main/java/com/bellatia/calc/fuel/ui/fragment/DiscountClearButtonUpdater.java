/*
 * Sets the keypad's clear-button state from the focused discount field: 1 when that field holds
 * any text, 0 when it is empty. The keypad listener reads this state, and a CLEAR key with state 0
 * resets all inputs to their defaults.
 */
package com.bellatia.calc.fuel.ui.fragment;

final class DiscountClearButtonUpdater implements Runnable {
    final DiscountFragment owner;

    DiscountClearButtonUpdater(DiscountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 1 when the focused field has text, else 0
        int hasDigit = 0;

        // Every field is null-checked, so this can run before the views are bound. If several
        // fields report focus, the last one checked decides.
        if (owner.principalEdit != null && owner.principalEdit.isFocused())
            hasDigit = owner.principalEdit.length() == 0 ? 0 : 1;
        if (owner.taxRateEdit != null && owner.taxRateEdit.isFocused())
            hasDigit = owner.taxRateEdit.length() == 0 ? 0 : 1;
        if (owner.discountRateEdit != null && owner.discountRateEdit.isFocused())
            hasDigit = owner.discountRateEdit.length() == 0 ? 0 : 1;
        if (owner.discountExtraEdit != null && owner.discountExtraEdit.isFocused())
            hasDigit = owner.discountExtraEdit.length() == 0 ? 0 : 1;
        if (owner.minusAmountEdit != null && owner.minusAmountEdit.isFocused())
            hasDigit = owner.minusAmountEdit.length() == 0 ? 0 : 1;
        if (owner.finalAmountEdit != null && owner.finalAmountEdit.isFocused())
            hasDigit = owner.finalAmountEdit.length() == 0 ? 0 : 1;

        if (owner.keypadView != null)
            owner.keypadView.setClearButtonState(hasDigit);
    }
}
