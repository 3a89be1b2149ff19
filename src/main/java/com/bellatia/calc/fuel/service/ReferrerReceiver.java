/*
 * Forwards every received broadcast to the Google Analytics CampaignTrackingReceiver, creating a
 * new instance of it for each delivery instead of keeping one.
 */
package com.bellatia.calc.fuel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
        receiver.onReceive(context, intent);
    }
}
