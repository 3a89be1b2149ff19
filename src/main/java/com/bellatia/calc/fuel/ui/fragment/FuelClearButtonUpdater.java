/*
 * Runnable that sets the FuelFragment keypad's clear-button state from the focused field: 1 if
 * that field holds text, 0 if it is empty or no field has focus.
 */
package com.bellatia.calc.fuel.ui.fragment;

final class FuelClearButtonUpdater implements Runnable {
    final FuelFragment fragment;

    FuelClearButtonUpdater(FuelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int clearState;

        if (fragment.amountEdit != null && fragment.amountEdit.isFocused() && fragment.amountEdit.length() != 0) {
            clearState = 1;
        } else {
            clearState = 0;
        }

        // Later checks overwrite earlier ones, so if several fields report focus, price decides.
        if (fragment.distanceEdit != null && fragment.distanceEdit.isFocused())
            clearState = fragment.distanceEdit.length() == 0 ? 0 : 1;
        if (fragment.priceEdit != null && fragment.priceEdit.isFocused())
            clearState = fragment.priceEdit.length() == 0 ? 0 : 1;
        // With state 0, a CLEAR press in FuelKeypadListener clears every field.
        if (fragment.keypadView != null)
            fragment.keypadView.setClearButtonState(clearState);
    }
}
