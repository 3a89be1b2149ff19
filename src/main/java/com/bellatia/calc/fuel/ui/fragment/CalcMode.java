package com.bellatia.calc.fuel.ui.fragment;

// Order of the R.array.calc_type_* arrays (the compound ones hold the first two)
public enum CalcMode {
    /**
     * The ordinal is used as a position, so keep this order.
     */
    DEPOSIT,
    FUTURE_VALUE,
    CALC_PERIOD,
    CALC_INTEREST,
}
