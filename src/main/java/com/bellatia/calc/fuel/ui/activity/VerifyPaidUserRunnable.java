package com.bellatia.calc.fuel.ui.activity;

import com.bellatia.iabhelper.utils.IabHelper;

// starts the store's check of the "no ads" purchase
final class VerifyPaidUserRunnable implements Runnable {
    // the store's public key of the app is not part of the source
    private static final String BASE64_PUBLIC_KEY = "";

    final MainActivity activity;

    VerifyPaidUserRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The setup is skipped for a finishing activity, so no helper is bound to it.
        if (activity.isFinishing()) {
            return;
        }
        // Each run replaces any helper already held in activity.iabHelper.
        activity.iabHelper = new IabHelper(activity, BASE64_PUBLIC_KEY);
        activity.iabHelper.startSetup(activity.purchaseListener);
    }
}
