/*
 * Forwards the purchase choice of the premium dialog to MainActivity.buyNoAds; it keeps no state
 * besides the activity.
 */
package com.bellatia.calc.fuel.ui.activity;

import com.bellatia.calc.fuel.ui.control.PremiumDialogListener;

final class PremiumPurchaseCallback implements PremiumDialogListener {
    final MainActivity activity;

    PremiumPurchaseCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchase() {
        activity.buyNoAds();
    }
}
