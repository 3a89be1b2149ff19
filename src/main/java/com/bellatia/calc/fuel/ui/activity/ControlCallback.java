package com.bellatia.calc.fuel.ui.activity;

import com.bellatia.calc.fuel.ui.control.PremiumDialogListener;

final class ControlCallback implements PremiumDialogListener {
    final MainActivity activity;

    ControlCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchase() {
        activity.buyNoAds();
    }
}
