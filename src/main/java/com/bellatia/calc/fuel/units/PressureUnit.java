/*
 * Fifteen bare enum constants; declaration order sets each ordinal and the order of values().
 */
package com.bellatia.calc.fuel.units;

public enum PressureUnit {

    ATM,
    PA,
    HPA,
    KPA,
    MPA,
    DYNECM2,
    MB,
    BAR,
    KGFCM2, // Kgf/cm2
    PSI, // Lb/In2
    TORR,
    MMHG,
    INHG,
    MMH2O, // mmH2O
    INH2O  // inH2O
}
