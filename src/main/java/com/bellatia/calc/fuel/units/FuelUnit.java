/*
 * Eight bare enum constants; declaration order sets each ordinal and the order of values().
 */
package com.bellatia.calc.fuel.units;

public enum FuelUnit {

    KML,
    KMGAL_UK,
    KMGAL_US,
    MIGAL_UK,
    MIGAL_US,
    L100KM,
    GAL100MI_UK,
    GAL100MI_US
}
