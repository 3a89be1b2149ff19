/*
 * Routes keypad presses for FuelFragment in a fixed order. CLEAR at clear state 0 wipes all
 * fields. DEL is refused while MainActivity's right drawer is open. RESULT runs the calculation.
 * Any other key goes to the focused input field.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.view.KeypadKey;
import com.bellatia.calc.fuel.ui.view.KeypadListener;

final class FuelKeypadListener implements KeypadListener {
    final FuelFragment fragment;

    FuelKeypadListener(FuelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(KeypadKey key) {
        // A CLEAR at state 1 does not match here and falls through to the focused field's setKey.
        if (key == KeypadKey.CLEAR && fragment.keypadView.getClearButtonState() == 0) {
            fragment.clearAll();
            return true;
        }
        // Returning false reports the key as unhandled. This requires the host activity to be
        // MainActivity.
        if (key == KeypadKey.DEL && ((MainActivity) fragment.activity).isRightDrawerOpen()) {
            return false;
        }
        if (key == KeypadKey.RESULT) {
            fragment.calculate();
            return true;
        }
        // Each field is tested separately, not with else-if, so a key reaches every field that
        // reports focus.
        if (fragment.amountEdit.isFocused()) {
            fragment.amountEdit.setKey(key, fragment);
        }
        if (fragment.distanceEdit.isFocused()) {
            fragment.distanceEdit.setKey(key, fragment);
        }
        if (fragment.priceEdit.isFocused()) {
            fragment.priceEdit.setKey(key, fragment);
        }
        // Called only for forwarded keys; the CLEAR and RESULT returns above skip it.
        fragment.scheduleUpdate();
        return true;
    }
}
