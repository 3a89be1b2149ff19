/*
 * Compounding choices; the enum order must stay aligned with the array.
 */
package com.bellatia.calc.fuel.ui.fragment;

// Order of R.array.interest_type_array
public enum CompoundFrequency {
    SIMPLE,
    HALFYEARLY,
    QUARTERLY,
    MONTHLY,
}
