/*
 * Premium dialog listener that forwards a purchase to the host MainActivity's buyNoAds. The cast
 * throws if the fragment is hosted by another activity.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.control.PremiumDialogListener;

final class PremiumPurchaseCallback implements PremiumDialogListener {

    final MainMenuFragment owner;

    PremiumPurchaseCallback(final MainMenuFragment mainMenuFrag) {
        owner = mainMenuFrag;
    }

    @Override
    public void onPurchase() {
        ((MainActivity) owner.getHostActivity()).buyNoAds();
    }
}
