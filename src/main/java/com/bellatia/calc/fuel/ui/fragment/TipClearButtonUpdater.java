/*
 * Sets the keypad clear button state from the focused tip input: 1 if that field has text, 0 if it
 * is empty or no field has focus. TipFragment posts it through a Handler, so it reads focus after
 * the triggering event has been handled.
 */
package com.bellatia.calc.fuel.ui.fragment;

final class TipClearButtonUpdater implements Runnable {
    private final TipFragment fragment;

    TipClearButtonUpdater(TipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        // 1 when the focused field has text, 0 otherwise
        int state = 0;

        // The checks run in order and a later focused field would overwrite the state; with a
        // single focused view in the window, at most one branch applies.
        if (fragment.billAmountEdit != null && fragment.billAmountEdit.isFocused()) {
            if (fragment.billAmountEdit.length() == 0) {
                state = 0;
            } else {
                state = 1;
            }
        }
        if (fragment.tipPercentEdit != null && fragment.tipPercentEdit.isFocused()) {
            if (fragment.tipPercentEdit.length() == 0) {
                state = 0;
            } else {
                state = 1;
            }
        }
        if (fragment.salesTaxEdit != null && fragment.salesTaxEdit.isFocused()) {
            if (fragment.salesTaxEdit.length() == 0) {
                state = 0;
            } else {
                state = 1;
            }
        }
        if (fragment.numPeopleEdit != null && fragment.numPeopleEdit.isFocused()) {
            if (fragment.numPeopleEdit.length() == 0) {
                state = 0;
            } else {
                state = 1;
            }
        }

        if (fragment.keypadView != null) {
            fragment.keypadView.setClearButtonState(state);
        }
    }
}
