/*
 * Returns a new array of all seventeen SpeedUnit constants in declaration order on every call.
 * Callers own the array they receive.
 */
package com.bellatia.calc.fuel.units;

public final class SpeedUnitList {

    public static SpeedUnit[] getUnits() {
        // The order matches the enum exactly; a constant added there must be added here too, or it
        // will be missing from this list.
        return new SpeedUnit[] {
                SpeedUnit.MS,
                SpeedUnit.MM,
                SpeedUnit.MH,
                SpeedUnit.KMS,
                SpeedUnit.KMM,
                SpeedUnit.KMH,
                SpeedUnit.INS,
                SpeedUnit.INM,
                SpeedUnit.INH,
                SpeedUnit.FTS,
                SpeedUnit.FTM,
                SpeedUnit.FTH,
                SpeedUnit.MIS,
                SpeedUnit.MIM,
                SpeedUnit.MIH,
                SpeedUnit.KN,
                SpeedUnit.MACH
        };
    }
}
