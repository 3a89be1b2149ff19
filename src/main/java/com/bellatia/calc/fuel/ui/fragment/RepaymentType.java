/*
 * Three loan repayment kinds: level payment, level principal and balloon.
 */
package com.bellatia.calc.fuel.ui.fragment;

public enum RepaymentType {
    LEVEL_PAYMENT,
    LEVEL_PRINCIPAL,
    BALLOON,
}
