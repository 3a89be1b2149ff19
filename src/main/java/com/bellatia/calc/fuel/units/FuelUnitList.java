/*
 * Returns a new array of all eight FuelUnit constants in declaration order. The list is
 * hand-written, so new constants must be added here as well.
 */
package com.bellatia.calc.fuel.units;

public final class FuelUnitList {

    public static FuelUnit[] getUnits() {
        return new FuelUnit[] {
                FuelUnit.KML,
                FuelUnit.KMGAL_UK,
                FuelUnit.KMGAL_US,
                FuelUnit.MIGAL_UK,
                FuelUnit.MIGAL_US,
                FuelUnit.L100KM,
                FuelUnit.GAL100MI_UK,
                FuelUnit.GAL100MI_US
        };
    }
}
