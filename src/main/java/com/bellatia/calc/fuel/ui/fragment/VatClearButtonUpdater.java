/*
 * Runnable that sets the VAT keypad clear button to 1 when the focused input field has text and to
 * 0 otherwise, checking each field and the keypad for null before use.
 */
package com.bellatia.calc.fuel.ui.fragment;

final class VatClearButtonUpdater implements Runnable
{
    final VatFragment fragment;

    VatClearButtonUpdater(final VatFragment vatFragment)
    {
        this.fragment = vatFragment;
    }

    @Override
    public void run()
    {
        // 1 when the focused field has text, otherwise 0
        int clearState = 0;

        // The rate field can only raise the state to 1, while the later fields set 1 or 0; for
        // example, a focused empty gross field leaves the state at 0.
        if (fragment.vatRateEdit != null && fragment.vatRateEdit.isFocused()) {
            if (fragment.vatRateEdit.length() != 0) {
                clearState = 1;
            }
        }
        if (fragment.grossAmountEdit != null && fragment.grossAmountEdit.isFocused()) {
            if (fragment.grossAmountEdit.length() != 0) {
                clearState = 1;
            } else {
                clearState = 0;
            }
        }
        if (fragment.netAmountEdit != null && fragment.netAmountEdit.isFocused()) {
            if (fragment.netAmountEdit.length() != 0) {
                clearState = 1;
            } else {
                clearState = 0;
            }
        }
        if (fragment.vatAmountEdit != null && fragment.vatAmountEdit.isFocused()) {
            if (fragment.vatAmountEdit.length() != 0) {
                clearState = 1;
            } else {
                clearState = 0;
            }
        }
        if (fragment.keypadView != null) {
            fragment.keypadView.setClearButtonState(clearState);
        }
    }
}
