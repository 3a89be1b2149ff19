/*
 * Routes keypad presses on the discount screen. CLEAR on an empty field resets every input. DEL is
 * passed on while the right drawer is open, and RESULT runs the calculation. Every other key goes
 * to the focused field, and the principal, discount amount and final amount are kept consistent so
 * that principal equals discount amount plus final amount. Finally it refreshes the clear-button
 * state.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.view.KeypadKey;
import com.bellatia.calc.fuel.ui.view.KeypadListener;

final class DiscountKeypadListener implements KeypadListener {
    final DiscountFragment owner;

    DiscountKeypadListener(DiscountFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(KeypadKey key) {
        // State 0 means the focused field is empty, so CLEAR resets all fields instead of editing
        // one; with state 1, CLEAR falls through to the focused field.
        if (key == KeypadKey.CLEAR && owner.keypadView.getClearButtonState() == 0) {
            owner.setDefaultValues();
            return true;
        }

        // Returning false leaves the key unconsumed while the drawer is open.
        if (key == KeypadKey.DEL && ((MainActivity) owner.activity).isRightDrawerOpen()) {
            return false;
        }

        if (key == KeypadKey.RESULT) {
            owner.performCalculation();
            return true;
        }

        if (owner.principalEdit.isFocused()) {
            // The key is applied first, so the numbers read below already include it.
            owner.principalEdit.setKey(key, owner);

            // keep discount amount and final amount in step with the new principal
            if (owner.calcType == DiscountType.DISCOUNT_RATE) {
                int currencyIdx = NumberUtils.getCurrencyPosition();
                double principal = owner.principalEdit.getNumber();
                double minusAmount = owner.minusAmountEdit.getNumber();
                double finalAmount = owner.finalAmountEdit.getNumber();

                // A non-zero discount amount is kept and the final amount is derived from it, e.g.
                // 10000 - 2000 gives 8000. Otherwise the final amount is kept and the discount is
                // derived, e.g. 10000 - 7000 gives 3000.
                if (minusAmount != 0.0) {
                    owner.finalAmountEdit.setTextWithFormat(NumberUtils.formatDoubleEnglish(principal - minusAmount, currencyIdx));
                } else {
                    owner.minusAmountEdit.setTextWithFormat(NumberUtils.formatDoubleEnglish(principal - finalAmount, currencyIdx));
                }
            }
        }

        if (owner.taxRateEdit.isFocused()) {
            owner.taxRateEdit.setKey(key, owner);
        }

        if (owner.discountRateEdit.isFocused()) {
            owner.discountRateEdit.setKey(key, owner);
        }

        if (owner.discountExtraEdit.isFocused()) {
            owner.discountExtraEdit.setKey(key, owner);
        }

        if (owner.minusAmountEdit.isFocused()) {
            int currencyIdx = NumberUtils.getCurrencyPosition();
            owner.minusAmountEdit.setKey(key, owner);
            double amount = owner.principalEdit.getNumber();
            double minusAmount = owner.minusAmountEdit.getNumber();
            // Example: principal 10000 and discount 1500 give a final amount of 8500.
            owner.finalAmountEdit.setTextWithFormat(NumberUtils.formatDoubleEnglish(amount - minusAmount, currencyIdx));
        }

        if (owner.finalAmountEdit.isFocused()) {
            int currencyIdx = NumberUtils.getCurrencyPosition();
            owner.finalAmountEdit.setKey(key, owner);
            double amount = owner.principalEdit.getNumber();
            double finalAmount = owner.finalAmountEdit.getNumber();
            // Example: principal 10000 and final amount 9500 give a discount of 500.
            owner.minusAmountEdit.setTextWithFormat(NumberUtils.formatDoubleEnglish(amount - finalAmount, currencyIdx));
        }

        // Runs after the edit so the clear button reflects the field's new length.
        owner.updateClearButton();
        return true;
    }
}
