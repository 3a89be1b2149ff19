/*
 * Logs the result code of the paid-user update, then posts PaidUserUpdateRunnable to the main
 * activity's handler. The same task is posted whatever the code is.
 */
package com.bellatia.calc.fuel.ui.activity;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.libjee.premium.UpdatePaidUserListener;

final class PaidUserUpdateListener implements UpdatePaidUserListener {
	final InventoryQueryListener owner;

	PaidUserUpdateListener(InventoryQueryListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onUpdatePaidUserResult(int result) {
		AppLog.debug("MainActivity", "[Iab] onUpdatePaidUser, " + result);
		this.owner.mainActivity.handler.post(new PaidUserUpdateRunnable(this));
	}
}
