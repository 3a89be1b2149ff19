/*
 * Confirm-dialog callback for the MYAPP install prompt. On confirm it opens the store page for the
 * fragment's appKey, read at confirm time. Other events are ignored.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.libjee.ui.ConfirmCallback;

final class MyAppInstallCallback implements ConfirmCallback {

    final MainMenuFragment owner;

    MyAppInstallCallback(final MainMenuFragment mainMenuFrag) {
        owner = mainMenuFrag;
    }

    @Override
    public void onConfirm() {
        Application.goToMarket(owner.getHostActivity(), owner.appKey);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDismiss() {
    }
}
