/*
 * Returns a new array of all four TemperatureUnit constants in declaration order, one fresh copy
 * per call.
 */
package com.bellatia.calc.fuel.units;

public final class TemperatureUnitList {

    public static TemperatureUnit[] getUnits() {
        return new TemperatureUnit[] {
                TemperatureUnit.C,
                TemperatureUnit.F,
                TemperatureUnit.K,
                TemperatureUnit.R
        };
    }
}
