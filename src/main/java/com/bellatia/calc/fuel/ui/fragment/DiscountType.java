package com.bellatia.calc.fuel.ui.fragment;

/**
 * Selects which value the discount screen solves for.
 */
public enum DiscountType {
    // 할인금액 계산
    DISCOUNT_AMOUNT,
    // 할인율 계산
    DISCOUNT_RATE,
}
