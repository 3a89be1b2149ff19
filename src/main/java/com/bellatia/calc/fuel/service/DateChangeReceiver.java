/*
 * Logs every broadcast it receives and then asks DdayBannerAppWidget to send its update broadcast,
 * so widget refreshing follows whatever broadcasts the receiver is registered for.
 */
package com.bellatia.calc.fuel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.appwidget.DdayBannerAppWidget;

public class DateChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.log("DateChangeReceiver", "onReceive");

        DdayBannerAppWidget.sendUpdateBroadcast(context);
    }
}
