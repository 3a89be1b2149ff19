/*
 * Receives whether the device is paid and its purchase state, which is -1 when unknown.
 */
package com.bellatia.libjee.premium;

public interface VerifyPaidUserListener {
    void onVerifyPaidUserResult(boolean isPaid, int purchaseState);
}
