/*
 * Handles keypad presses for HealthFragment. CLEAR at clear state 0 wipes all fields, DEL is
 * refused while MainActivity's right drawer is open, and RESULT runs the calculation. Any other
 * key is passed to each focused measurement field, and then the clear button is updated.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.view.KeypadKey;
import com.bellatia.calc.fuel.ui.view.KeypadListener;

final class HealthKeypadListener implements KeypadListener {
    final HealthFragment fragment;

    HealthKeypadListener(HealthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(KeypadKey key) {
        // At clear state 1, CLEAR is not consumed here and continues to the focused field's
        // setKey.
        if (key == KeypadKey.CLEAR && fragment.keypad.getClearButtonState() == 0) {
            fragment.clearAll();
            return true;
        }
        // The cast requires fragment.activity to be MainActivity. Returning false leaves the key
        // unhandled.
        if (key == KeypadKey.DEL && ((MainActivity) fragment.activity).isRightDrawerOpen()) {
            return false;
        }
        if (key == KeypadKey.RESULT) {
            fragment.calculate();
            return true;
        }
        // These are independent ifs, so a key reaches every field that reports focus, in order
        // from age to hip.
        if (fragment.ageEdit.isFocused()) {
            fragment.ageEdit.setKey(key, fragment);
        }
        if (fragment.heightCmEdit.isFocused()) {
            fragment.heightCmEdit.setKey(key, fragment);
        }
        if (fragment.heightFtEdit.isFocused()) {
            fragment.heightFtEdit.setKey(key, fragment);
        }
        if (fragment.heightInEdit.isFocused()) {
            fragment.heightInEdit.setKey(key, fragment);
        }
        if (fragment.weightEdit.isFocused()) {
            fragment.weightEdit.setKey(key, fragment);
        }
        if (fragment.waistEdit.isFocused()) {
            fragment.waistEdit.setKey(key, fragment);
        }
        if (fragment.neckEdit.isFocused()) {
            fragment.neckEdit.setKey(key, fragment);
        }
        if (fragment.hipEdit.isFocused()) {
            fragment.hipEdit.setKey(key, fragment);
        }
        // Runs only for forwarded keys; the early returns above leave the clear button unchanged.
        fragment.updateClearButton();
        return true;
    }
}
