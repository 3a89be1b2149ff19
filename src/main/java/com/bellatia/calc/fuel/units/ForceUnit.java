/*
 * Seven bare enum constants; declaration order sets each ordinal and the order of values().
 */
package com.bellatia.calc.fuel.units;

public enum ForceUnit {

    N,
    KN,
    DYN,
    GF,
    KGF,
    LBF,
    PDL
}
