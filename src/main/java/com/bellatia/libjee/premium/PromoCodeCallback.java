/*
 * Turns the promo-code HTTP result into a listener call. Validity comes from the status code
 * alone, while the campaign name and message are read from the JSON body when present.
 */
package com.bellatia.libjee.premium;

import com.bellatia.libjee.utils.DownloadResultListener;
import com.bellatia.libjee.utils.HttpNotifyCode;
import com.bellatia.libjee.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class PromoCodeCallback implements DownloadResultListener {
    final PremiumApi premiumApi;
    final PromoCodeListener listener;

    PromoCodeCallback(PremiumApi premiumApi, PromoCodeListener listener) {
        this.premiumApi = premiumApi;
        this.listener = listener;
    }

    @Override
    public final void onHttpPostResult(HttpNotifyCode result, int statusCode, String data) {
        Logger.info("PremiumApi", "onHttpPostResult code: " + result
                + ", extraCode: " + statusCode + ", result: " + data);
        if (listener != null) {
            // Only status code 30000 counts as valid. For example, 30001 reports false even if the
            // body names a campaign.
            boolean success = (statusCode == 30000);
            String campaignName = "";
            String promoMsg = "";

            // If the body is malformed or null, the error is logged and the empty-string defaults
            // are kept, so the listener is still called.
            try {
                JSONObject obj = new JSONObject(data);
                if (obj.has("campaignName")) {
                    campaignName = obj.getString("campaignName");
                }
                if (obj.has("promoMsg")) {
                    promoMsg = obj.getString("promoMsg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            listener.onPromoCodeResult(statusCode, success, campaignName, promoMsg);
        }
    }

}
