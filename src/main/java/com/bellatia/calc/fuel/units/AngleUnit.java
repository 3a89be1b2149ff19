/*
 * Eleven bare enum constants with no fields or methods; declaration order fixes each ordinal and
 * the order of values().
 */
package com.bellatia.calc.fuel.units;

public enum AngleUnit {
    DEG,
    MIN,
    SEC,
    DMS,
    CIRCLE,
    PERCENT,
    RAD,
    GRAD,
    QUAD,
    MILS6400,
    MILS6000
}
