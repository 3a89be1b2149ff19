/*
 * Confirm-dialog callback that opens the store page for a stored app key when the user confirms.
 * Cancel and dismiss do nothing.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.libjee.ui.ConfirmCallback;

final class AppLinkCallback implements ConfirmCallback {

    /**
     * Key passed to goToMarket, for example "calc.loan" as built by MainMenuFragment.launchApp.
     */
    final String appKey;
    final MainMenuFragment owner;

    AppLinkCallback(final MainMenuFragment mainMenuFrag, final String appKeyRef) {
        owner = mainMenuFrag;
        appKey = appKeyRef;
    }

    @Override
    public void onConfirm() {
        Application.goToMarket(owner.getHostActivity(), appKey);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDismiss() {
    }
}
