/*
 * Provides one shared PremiumApi client for this app, set up with fixed keys and the app store's
 * name.
 */
package com.bellatia.calc.fuel.engine;

import android.content.Context;

import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.libjee.premium.PremiumApi;

// the premium server's API for this app
public final class BillingManager extends PremiumApi {
    private static BillingManager instance;

    private BillingManager(Context context) {
        super(context, "calc", "calc", Application.appStore.toString());
    }

    public static BillingManager getInstance(Context context) {
        // Stays null until a non-null context arrives. The application context is kept, not the
        // caller's.
        if (instance == null && context != null) {
            instance = new BillingManager(context.getApplicationContext());
        }
        return instance;
    }
}
