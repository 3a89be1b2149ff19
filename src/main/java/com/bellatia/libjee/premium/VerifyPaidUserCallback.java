/*
 * Turns the verify-paid-user HTTP result into a paid flag and a purchase state for the listener,
 * reading the state from the JSON body.
 */
package com.bellatia.libjee.premium;

import com.bellatia.libjee.utils.DownloadResultListener;
import com.bellatia.libjee.utils.HttpNotifyCode;
import com.bellatia.libjee.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class VerifyPaidUserCallback implements DownloadResultListener {
    final PremiumApi premiumApi;
    final VerifyPaidUserListener listener;

    VerifyPaidUserCallback(PremiumApi premiumApi, VerifyPaidUserListener listener) {
        this.premiumApi = premiumApi;
        this.listener = listener;
    }

    @Override
    public final void onHttpPostResult(HttpNotifyCode result, int statusCode, String data) {
        Logger.info("PremiumApi", "onHttpPostResult code: " + result
                + ", extraCode: " + statusCode + ", result: " + data);
        if (listener != null) {
            // Only status code 20000 means paid; any other code, including failures, reports
            // false.
            boolean success = (statusCode == 20000);
            // purchaseState stays -1 when the body is null, is not valid JSON, or lacks the key.
            // This matches the -1 that PremiumApi reports when there is no device ID.
            int purchaseState = -1;
            if (data != null) {
                try {
                    JSONObject obj = new JSONObject(data);
                    if (obj.has("purchaseState")) {
                        purchaseState = obj.getInt("purchaseState");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            listener.onVerifyPaidUserResult(success, purchaseState);
        }
    }
}
