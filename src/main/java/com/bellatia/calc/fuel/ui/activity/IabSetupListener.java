/*
 * Runs when in-app billing setup ends. On success, with MainActivity's helper still set, it
 * registers a receiver for the billing broadcast action and starts an asynchronous inventory query
 * whose result goes to the activity's inventoryListener.
 */
package com.bellatia.calc.fuel.ui.activity;

import android.content.IntentFilter;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.iabhelper.utils.IabBroadcastReceiver;
import com.bellatia.iabhelper.utils.IabException;
import com.bellatia.iabhelper.utils.IabResult;
import com.bellatia.iabhelper.utils.OnIabSetupFinishedListener;

final class IabSetupListener implements OnIabSetupFinishedListener {
    final MainActivity activity;

    IabSetupListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        AppLog.d("MainActivity", "[Iab] Setup finished: " + result);
        // Also stops when iabHelper is null, because the query below needs it.
        if (result.isFailure() || activity.iabHelper == null) {
            return;
        }

        // purchases made outside the app
        activity.iabReceiver = new IabBroadcastReceiver(activity);
        activity.registerReceiver(activity.iabReceiver, new IntentFilter(IabBroadcastReceiver.ACTION));

        try {
            // queryInventoryAsync throws IabException while another async operation runs; that
            // case is only logged, and no inventory query is made.
            activity.iabHelper.queryInventoryAsync(activity.inventoryListener);
        } catch (IabException e) {
            AppLog.e("MainActivity", "[Iab] Error querying inventory. Another async operation in progress.");
        }
    }
}
