/*
 * Runs on the main activity's handler after the paid-user update. It stores the user as unpaid and
 * shows ads.
 */
package com.bellatia.calc.fuel.ui.activity;

import com.bellatia.calc.fuel.prefs.AppPrefs;

final class PaidUserUpdateRunnable implements Runnable {
	final PaidUserUpdateListener owner;

	PaidUserUpdateRunnable(PaidUserUpdateListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		AppPrefs.setPaidUser(this.owner.owner.mainActivity.getApplicationContext(), false);
		this.owner.owner.mainActivity.showAds();
	}
}
