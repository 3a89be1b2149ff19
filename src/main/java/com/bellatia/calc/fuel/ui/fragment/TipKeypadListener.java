/*
 * Routes keypad keys for TipFragment: CLEAR on an empty focused field wipes all four inputs, DEL
 * is ignored while the history drawer is open, RESULT runs calcTip with animation and a history
 * save, and every other key goes to the focused field before the clear button is refreshed.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.view.KeypadKey;
import com.bellatia.calc.fuel.ui.view.KeypadListener;

final class TipKeypadListener implements KeypadListener {
    private final TipFragment fragment;

    TipKeypadListener(TipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(KeypadKey key) {
        // Clear state 0 means the focused field is already empty, so CLEAR clears every field; in
        // state 1 it falls through to the focused field like any other key.
        if (key == KeypadKey.CLEAR && fragment.keypadView.getClearButtonState() == 0) {
            fragment.billAmountEdit.clear();
            fragment.tipPercentEdit.clear();
            fragment.salesTaxEdit.clear();
            fragment.numPeopleEdit.clear();
            return true;
        } else if (key == KeypadKey.DEL && ((MainActivity) fragment.activity).isRightDrawerOpen()) {
            // Ignore del key when history list is opened.
            return false;
        } else if (key == KeypadKey.RESULT) {
            fragment.calcTip(true, true);
            return true;
        }

        if (fragment.billAmountEdit.isFocused()) {
            fragment.billAmountEdit.setKey(key, fragment);
        }
        if (fragment.tipPercentEdit.isFocused()) {
            fragment.tipPercentEdit.setKey(key, fragment);
        }
        if (fragment.salesTaxEdit.isFocused()) {
            fragment.salesTaxEdit.setKey(key, fragment);
        }
        if (fragment.numPeopleEdit.isFocused()) {
            fragment.numPeopleEdit.setKey(key, fragment);
        }
        fragment.updateClearButton();
        return true;
    }
}
