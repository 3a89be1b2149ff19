/*
 * Returns a newly allocated array of all eleven AngleUnit constants in declaration order. Each
 * caller gets its own array, so reordering or overwriting it does not affect later calls.
 */
package com.bellatia.calc.fuel.units;

public final class AngleUnitList {

    public static AngleUnit[] getUnits() {
        return new AngleUnit[] {
                AngleUnit.DEG,
                AngleUnit.MIN,
                AngleUnit.SEC,
                AngleUnit.DMS,
                AngleUnit.CIRCLE,
                AngleUnit.PERCENT,
                AngleUnit.RAD,
                AngleUnit.GRAD,
                AngleUnit.QUAD,
                AngleUnit.MILS6400,
                AngleUnit.MILS6000
        };
    }
}
