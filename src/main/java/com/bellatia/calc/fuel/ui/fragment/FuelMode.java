/*
 * Three fuel calculation modes. PriceTextWatcher persists the price only under FUEL_USED.
 */
package com.bellatia.calc.fuel.ui.fragment;

public enum FuelMode {
    FUEL_ECONOMY,
    FUEL_USED,
    FUEL_DISTANCE
}
