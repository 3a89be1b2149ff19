package com.bellatia.calc.fuel.ui.fragment;

final class ClearButtonUpdater5 implements Runnable
{
    final VatFragment fragment;

    ClearButtonUpdater5(final VatFragment vatFragment)
    {
        this.fragment = vatFragment;
    }

    @Override
    public void run()
    {
        // 1 when the focused field has text, otherwise 0
        int clearState = 0;

        if (fragment.rateEdit != null && fragment.rateEdit.isFocused()) {
            if (fragment.rateEdit.length() != 0) {
                clearState = 1;
            }
        }
        if (fragment.grossEdit != null && fragment.grossEdit.isFocused()) {
            if (fragment.grossEdit.length() != 0) {
                clearState = 1;
            } else {
                clearState = 0;
            }
        }
        if (fragment.netEdit != null && fragment.netEdit.isFocused()) {
            if (fragment.netEdit.length() != 0) {
                clearState = 1;
            } else {
                clearState = 0;
            }
        }
        if (fragment.vatEdit != null && fragment.vatEdit.isFocused()) {
            if (fragment.vatEdit.length() != 0) {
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
