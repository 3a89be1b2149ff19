/*
 * Four bare enum constants; declaration order sets each ordinal and the order of values().
 */
package com.bellatia.calc.fuel.units;

public enum TemperatureUnit {

    C,
    F,
    K,
    R
}
