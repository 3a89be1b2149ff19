/*
 * Has BillingManager verify the typed code and handles the result in a callback. The callback
 * saves the paid and promo-applied flags at once when the code is valid, then posts the UI work to
 * InfoActivity's handler. That posted work hides the promo layout on success and shows a toast.
 */
package com.bellatia.calc.fuel.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.engine.BillingManager;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.libjee.ui.TextListener;

// sends the typed promo code to the premium server; a valid one makes the user paid
final class PromoCodeListener implements TextListener {
    final InfoActivity activity;

    PromoCodeListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onText(String code) {
        // The application context serves the prefs and toasts, so it outlives the activity if the
        // result arrives late.
        final Context context = activity.getApplicationContext();
        BillingManager.getInstance(context).verifyPromoCode(code, new com.bellatia.libjee.premium.PromoCodeListener() {
            @Override
            public void onPromoCodeResult(int statusCode, final boolean isValid, String campaignName, final String promoMsg) {
                AppLog.d("InfoActivity", "promo code result: " + statusCode + ", " + campaignName);
                if (isValid) {
                    AppPrefs.setPaidUser(context, true);
                    AppPrefs.setPromoCodeApplied(context, true);
                }
                // Views are changed only inside this runnable, which runs on the handler's thread.
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isValid) {
                            activity.promoLayout.setVisibility(View.GONE);
                        }
                        // A non-empty message is shown in every case. The generic error toast
                        // appears only for an invalid code with an empty message, and a valid code
                        // with no message shows nothing.
                        if (promoMsg.length() > 0) {
                            Toast.makeText(context, promoMsg, Toast.LENGTH_LONG).show();
                        } else if (!isValid) {
                            Toast.makeText(context, R.string.msg_temp_error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }
}
