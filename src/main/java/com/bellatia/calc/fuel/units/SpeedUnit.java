/*
 * Seventeen bare enum constants; declaration order sets each ordinal and the order of values().
 */
package com.bellatia.calc.fuel.units;

public enum SpeedUnit {

    MS,
    MM,
    MH,
    KMS,
    KMM,
    KMH, // km/h
    INS,
    INM,
    INH,
    FTS,
    FTM,
    FTH, // ft/h
    MIS,
    MIM,
    MIH, // mi/h
    KN,
    MACH
}
