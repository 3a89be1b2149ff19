/*
 * Routes keypad keys for the exchange screen. CLEAR empties the from field only in clear state 0,
 * and DEL is refused while the right drawer is open. RESULT either applies a pending operation or
 * hides the keypad, and every other key goes to the from field through setKey.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.view.KeypadKey;
import com.bellatia.calc.fuel.ui.view.KeypadListener;
import com.bellatia.calc.fuel.engine.NumberUtils;

final class ExchangeKeypadListener implements KeypadListener {
    final ExchangeFragment fragment;

    ExchangeKeypadListener(ExchangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(KeypadKey key) {
        if (key == KeypadKey.CLEAR && fragment.keypadView.getClearButtonState() == 0) {
            fragment.fromEditText.setTextWithFormat("");
            return true;

        } else if (key == KeypadKey.DEL && ((MainActivity) fragment.activity).isRightDrawerOpen()) {
            // Returning false leaves DEL unhandled by this listener while the drawer is open.
            return false;

        } else if (key == KeypadKey.RESULT) {
            // result mode 0: an operator is pending, so evaluate it first
            if (fragment.keypadView.getResultMode() == 0) {
                // After applying, the mode is recomputed: 0 if the value still holds an operator,
                // 1 otherwise. In mode 1 the next RESULT hides the keypad.
                fragment.fromEditText.applyPendingOperation();
                if (fragment.keypadView != null) {
                    if (NumberUtils.hasOperator(fragment.fromEditText.getValue())) {
                        fragment.keypadView.setResultMode(0);
                    } else {
                        fragment.keypadView.setResultMode(1);
                    }
                }
            } else {
                fragment.hideKeypad();
            }
            return true;
        } else {
            fragment.fromEditText.setKey(key, fragment);
            return true;
        }
    }
}
