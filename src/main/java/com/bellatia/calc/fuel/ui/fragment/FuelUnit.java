/*
 * Four fuel unit constants; only their names and order are defined here.
 */
package com.bellatia.calc.fuel.ui.fragment;

public enum FuelUnit {
    FUEL_KMPL,
    FUEL_LP100KM,
    FUEL_MIPG,
    FUEL_GP100MI,
}
