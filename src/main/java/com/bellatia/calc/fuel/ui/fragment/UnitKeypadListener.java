/*
 * Sends sign-keypad keys to the unit fragment's current page. Clear in state 0 and all ordinary
 * keys become value keys on the page, and DEL is left unhandled while the right drawer is open.
 * RESULT either saves the value or hides the keypad, depending on the result mode.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.view.KeypadKey;
import com.bellatia.calc.fuel.ui.view.OnKeypadListener;

// What to do when keypad button of each page is clicked.
final class UnitKeypadListener implements OnKeypadListener
{
    final UnitFragment fragment;

    UnitKeypadListener(final UnitFragment unitFragment)
    {
        this.fragment = unitFragment;
    }

    @Override
    public boolean onKey(final KeypadKey key)
    {
        // Expects setupPage to have set currentPage; in state 0 clear goes to the page like any
        // other value key.
        if (key == KeypadKey.CLEAR && fragment.keypad.getClearButtonState() == 0) {
            fragment.currentPage.setValueKey(key);
            return true;
        }

        // Returning false reports DEL as unhandled while the right drawer is open, so the page
        // value is left untouched.
        if (key == KeypadKey.DEL
                && ((MainActivity)fragment.activity).isRightDrawerOpen()) {
            return false;
        }

        if (key == KeypadKey.RESULT) {
            // Mode 0 means the value holds an operator; after the save, updateKeypadSign rechecks
            // the saved value and can switch to mode 1, so the next RESULT hides the keypad.
            if (fragment.keypad.getResultMode() == 0) {
                fragment.currentPage.saveValue();
                fragment.updateKeypadSign(fragment.currentPage.getValue());
            } else {
                fragment.hideKeypad();
            }
            return true;
        }

        fragment.currentPage.setValueKey(key);
        return true;
    }
}
