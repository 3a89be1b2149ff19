/*
 * Fifteen bare enum constants; declaration order sets each ordinal and the order of values().
 */
package com.bellatia.calc.fuel.units;

public enum TimeUnit {

    SEC,
    MIN,
    HOUR,
    DAY,
    WEEK,
    MONTH,
    YEAR,
    DECADE,
    CENT,
    MILL,
    MS,
    US,
    NS,
    PS,
    FS
}
