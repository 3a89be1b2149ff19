/*
 * Receives the promo-code status code, validity flag, campaign name and message.
 */
package com.bellatia.libjee.premium;

public interface PromoCodeListener {
    void onPromoCodeResult(int statusCode, boolean isValid, String campaignName, String promoMsg);
}
