/*
 * Fourteen bare enum constants; declaration order sets each ordinal and the order of values().
 */
package com.bellatia.calc.fuel.units;

public enum PowerUnit {

    MILW,
    W,
    KW,
    MW,
    GW,
    DBM,
    DBW,
    HPI,
    HPM,
    HPE,
    HPS,
    BTUH,
    KCALS,
    KCALH
}
