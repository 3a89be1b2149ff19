package com.bellatia.calc.fuel.ui.fragment;

// Order of R.array.savings_type_array
public enum SavingsType {
    /**
     * Reordering these constants breaks their match with the array item positions.
     */
    INSTALLMENT_SAVINGS,
    REGULAR_DEPOSIT,
}
