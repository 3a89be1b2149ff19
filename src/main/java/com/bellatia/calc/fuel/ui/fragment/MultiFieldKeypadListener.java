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
        if (key == KeypadKey.CLEAR && fragment.keypadView.getClearButtonState() == 0) {
            fragment.clearAll();
            return true;
        }

        if (key == KeypadKey.DEL
                && ((MainActivity) fragment.activity).isRightDrawerOpen()) {
            return false;
        }

        if (key == KeypadKey.RESULT) {
            fragment.rateEdit.applyPendingOperation();
            fragment.grossEdit.applyPendingOperation();
            fragment.netEdit.applyPendingOperation();
            fragment.vatEdit.applyPendingOperation();
            fragment.calculate(true, true);
            return true;
        }

        if (fragment.rateEdit.isFocused()) {
            fragment.rateEdit.setKey(key, fragment);
            fragment.calculate(false, false);
        }
        if (fragment.grossEdit.isFocused()) {
            fragment.grossEdit.setKey(key, fragment);
            fragment.calculate(false, false);
        }
        if (fragment.netEdit.isFocused()) {
            fragment.netEdit.setKey(key, fragment);
            fragment.calculate(false, false);
        }
        if (fragment.vatEdit.isFocused()) {
            fragment.vatEdit.setKey(key, fragment);
            fragment.calculate(false, false);
        }
        fragment.refreshDisplay();
        return true;
    }
}
