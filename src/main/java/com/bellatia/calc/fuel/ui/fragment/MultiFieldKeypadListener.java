/*
 * Routes VAT keypad keys to the fragment's four input fields. It checks keys in a fixed order:
 * clear in state 0 clears all inputs, DEL is left unhandled while the right drawer is open, and
 * RESULT finishes every field and runs a full calculation. Any other key goes to the focused
 * field, followed by a partial recalculation and a clear-button refresh.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.view.KeypadKey;
import com.bellatia.calc.fuel.ui.view.OnKeypadListener;

final class MultiFieldKeypadListener implements OnKeypadListener
{
    final VatFragment fragment;

    MultiFieldKeypadListener(final VatFragment vatFragment)
    {
        this.fragment = vatFragment;
    }

    @Override
    public boolean onKey(KeypadKey key)
    {
        // VatClearButtonUpdater sets state 0 when no focused field has text, so pressing clear on
        // an empty field clears every input.
        if (key == KeypadKey.CLEAR && fragment.keypadView.getClearButtonState() == 0) {
            VatFragment.clearInputs(fragment);
            return true;
        }

        // Returning false reports DEL as unhandled, so it is not applied to a field while the
        // right drawer is open.
        if (key == KeypadKey.DEL
                && ((MainActivity) fragment.mActivity).isRightDrawerOpen()) {
            return false;
        }

        // Pending operations are applied to all four fields first, so calc works on finished
        // numbers in every field and not only in the focused one.
        if (key == KeypadKey.RESULT) {
            fragment.vatRateEdit.applyPendingOperation();
            fragment.grossAmountEdit.applyPendingOperation();
            fragment.netAmountEdit.applyPendingOperation();
            fragment.vatAmountEdit.applyPendingOperation();
            VatFragment.calc(fragment, true, true);
            return true;
        }

        // A key reaches a field only when that field has focus, and each such field is followed by
        // calc with both flags false, in contrast to the true, true pass on RESULT.
        if (fragment.vatRateEdit.isFocused()) {
            fragment.vatRateEdit.setKey(key, fragment);
            VatFragment.calc(fragment, false, false);
        }
        if (fragment.grossAmountEdit.isFocused()) {
            fragment.grossAmountEdit.setKey(key, fragment);
            VatFragment.calc(fragment, false, false);
        }
        if (fragment.netAmountEdit.isFocused()) {
            fragment.netAmountEdit.setKey(key, fragment);
            VatFragment.calc(fragment, false, false);
        }
        if (fragment.vatAmountEdit.isFocused()) {
            fragment.vatAmountEdit.setKey(key, fragment);
            VatFragment.calc(fragment, false, false);
        }
        // Runs after the key has changed a field's text, so the clear button reflects the new
        // length.
        fragment.updateClearButton();
        return true;
    }
}
