/*
 * Confirm-dialog callback for the more-apps prompt. On confirm it calls Application.goToMoreApps
 * with the menu fragment's host activity. Cancel and dismiss are ignored.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.libjee.ui.ConfirmCallback;

final class MoreAppsCallback implements ConfirmCallback {

    final MainMenuFragment owner;

    MoreAppsCallback(final MainMenuFragment mainMenuFrag) {
        owner = mainMenuFrag;
    }

    @Override
    public void onConfirm() {
        Application.goToMoreApps(owner.getHostActivity());
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDismiss() {
    }
}
