/*
 * Twenty-one bare enum constants; declaration order sets each ordinal and the order of values().
 */
package com.bellatia.calc.fuel.units;

public enum EnergyUnit {

    J,
    KJ,
    MJ,
    GJ,
    CAL,
    KCAL,
    WS,
    WH,
    KWH,
    MWH,
    GWH,
    GFM,
    KGFM,
    FTLB,
    FTPDL,
    BTU,
    ERG,
    EV,
    KEV,
    MEV,
    GEV
}
