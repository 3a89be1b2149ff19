/*
 * Runs when a purchase flow ends. The user is marked paid, ads are hidden and the left menu's
 * premium entry is removed only when the helper is still set, the result succeeded, the SKU is
 * calc_no_ads and MainActivity.verifyDeveloperPayload accepts the purchase.
 */
package com.bellatia.calc.fuel.ui.activity;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.iabhelper.utils.IabResult;
import com.bellatia.iabhelper.utils.OnIabPurchaseFinishedListener;
import com.bellatia.iabhelper.utils.Purchase;

final class PurchaseListener implements OnIabPurchaseFinishedListener {
    final MainActivity activity;

    PurchaseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        AppLog.d("MainActivity", "[Iab] Purchase finished: " + result);
        if (activity.iabHelper == null || result.isFailure()) {
            return;
        }
        if (purchase.getSku().equals("calc_no_ads") && MainActivity.verifyDeveloperPayload(purchase)) {
            AppPrefs.setPaidUser(activity.getApplicationContext(), true);
            activity.hideAds();
            activity.leftMenuFragment.setPremiumVisible(false);
        }
    }
}
