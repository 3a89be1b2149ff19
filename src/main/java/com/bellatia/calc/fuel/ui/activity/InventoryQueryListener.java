/*
 * Turns the result of an in-app billing inventory query into the main activity's paid or free
 * state. A purchase of the "calc_no_ads" item in state 0 stores the paid flag and hides ads. A
 * free user with Application.licenseStatus 0 and a BillingManager has the purchase state and token
 * passed to updatePaidUser, and PaidUserUpdateListener later posts PaidUserUpdateRunnable to show
 * ads. Every other free case stores the unpaid flag and shows ads at once. Request popups follow
 * each query that gets past the failure check.
 */
package com.bellatia.calc.fuel.ui.activity;

import com.bellatia.calc.fuel.engine.BillingManager;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.iabhelper.utils.IabResult;
import com.bellatia.iabhelper.utils.Inventory;
import com.bellatia.iabhelper.utils.Purchase;
import com.bellatia.iabhelper.utils.QueryInventoryFinishedListener;
import com.bellatia.libjee.utils.DeviceCompat;

final class InventoryQueryListener implements QueryInventoryFinishedListener {
	final MainActivity mainActivity;

	InventoryQueryListener(MainActivity activity) {
		super();
		mainActivity = activity;
	}

	@Override
	public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		AppLog.debug("MainActivity", "[Iab] Query inventory finished.");

		// With no iabHelper the method returns before anything else, so neither ads nor popups
		// change.
		if (mainActivity.iabHelper == null)
			return;

		// Is it a failure?
		if (result.isFailure()) {
			AppLog.error("MainActivity", "[Iab] Failed to query inventory: " + result);
			return;
		}

		AppLog.debug("MainActivity", "[Iab] Query inventory was successful.");

		Purchase noAdsPurchase = inventory.getPurchase("calc_no_ads");

		// purchase state: 0 = purchased, 1 = not purchased
		int purchaseState = 1;
		// A missing purchase keeps state 1 and isPaid false, so that user takes the free branch.
		boolean isPaid = false;

		if (noAdsPurchase != null)
			purchaseState = noAdsPurchase.getPurchaseState();

		// Do we have the premium upgrade?
		if (noAdsPurchase != null && purchaseState == 0) {
			MainActivity.verifyDeveloperPayload(noAdsPurchase);
			isPaid = true;
		}

		if (isPaid) {
			// paid user
			AppPrefs.setPaidUser(mainActivity.getApplicationContext(), true);
			mainActivity.hideAds();
		} else {
			// free user
			if (Application.licenseStatus == 0) {
				BillingManager billingManager = BillingManager.getInstance(mainActivity.getApplicationContext());
				if (billingManager != null) {
					String token = null;
					if (noAdsPurchase != null)
						token = noAdsPurchase.getToken();
					// The token stays null when no purchase record exists. Showing ads is left to
					// the listener's callback here.
					billingManager.updatePaidUser(DeviceCompat.getAndroidId(mainActivity.getApplicationContext()), token, purchaseState, new PaidUserUpdateListener(this));
				} else {
					AppPrefs.setPaidUser(mainActivity.getApplicationContext(), false);
					mainActivity.showAds();
				}
			} else {
				AppPrefs.setPaidUser(mainActivity.getApplicationContext(), false);
				mainActivity.showAds();
			}
		}

		mainActivity.showRequestPopups();
	}
}
