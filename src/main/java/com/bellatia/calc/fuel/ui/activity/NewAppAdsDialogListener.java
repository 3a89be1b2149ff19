/*
 * Confirming opens the store for which through Application.goToMarket, while cancelling or
 * dismissing does nothing.
 */
package com.bellatia.calc.fuel.ui.activity;

import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.libjee.ui.ConfirmCallback;

// the developer's new app: its store page
final class NewAppAdsDialogListener implements ConfirmCallback {
    final MainActivity activity;
    /**
     * Passed unchanged to Application.goToMarket on confirm.
     */
    final String which;

    NewAppAdsDialogListener(MainActivity activity, String which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onConfirm() {
        Application.goToMarket(activity, which);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDismiss() {
    }
}
