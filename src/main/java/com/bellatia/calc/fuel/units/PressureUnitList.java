/*
 * Returns a fresh array of all fifteen PressureUnit constants in declaration order, so changes a
 * caller makes to it never reach other callers.
 */
package com.bellatia.calc.fuel.units;

public final class PressureUnitList {

    public static PressureUnit[] getUnits() {
        // The list is written out by hand; a constant added to PressureUnit appears here only
        // after it is inserted in this array.
        return new PressureUnit[] {
                PressureUnit.ATM,
                PressureUnit.PA,
                PressureUnit.HPA,
                PressureUnit.KPA,
                PressureUnit.MPA,
                PressureUnit.DYNECM2,
                PressureUnit.MB,
                PressureUnit.BAR,
                PressureUnit.KGFCM2,
                PressureUnit.PSI,
                PressureUnit.TORR,
                PressureUnit.MMHG,
                PressureUnit.INHG,
                PressureUnit.MMH2O,
                PressureUnit.INH2O
        };
    }
}
