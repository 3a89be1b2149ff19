/*
 * Receives the status code of an updatePaidUser request sent by PremiumApi.
 */
package com.bellatia.libjee.premium;

public interface UpdatePaidUserListener {
    void onUpdatePaidUserResult(int statusCode);
}
