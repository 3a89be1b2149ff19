/*
 * Receives the HTTP result of an updatePaidUser request, logs it, and passes only the status code
 * to a non-null listener. No success test or body parsing is done here.
 */
package com.bellatia.libjee.premium;

import com.bellatia.libjee.utils.DownloadResultListener;
import com.bellatia.libjee.utils.HttpNotifyCode;
import com.bellatia.libjee.utils.Logger;

final class UpdatePaidUserCallback implements DownloadResultListener {
    final PremiumApi premiumApi;
    final UpdatePaidUserListener listener;

    UpdatePaidUserCallback(PremiumApi premiumApi, UpdatePaidUserListener listener) {
        this.premiumApi = premiumApi;
        this.listener = listener;
    }


    @Override
    public final void onHttpPostResult(HttpNotifyCode result, int statusCode, String data) {
        Logger.info("PremiumApi", "onHttpPostResult code: " + result
                + ", extraCode: " + statusCode + ", result: " + data);
        if (listener != null) {
            listener.onUpdatePaidUserResult(statusCode);
        }
    }

}
