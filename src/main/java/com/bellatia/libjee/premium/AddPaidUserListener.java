/*
 * Receives the status code of an addPaidUser request sent by PremiumApi.
 */
package com.bellatia.libjee.premium;

public interface AddPaidUserListener {
    void onAddPaidUserResult(int statusCode);
}
