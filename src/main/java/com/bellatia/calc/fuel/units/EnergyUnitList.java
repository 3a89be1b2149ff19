/*
 * Returns a new array of all twenty-one EnergyUnit constants in declaration order on each call.
 * Callers own the array they receive.
 */
package com.bellatia.calc.fuel.units;

public final class EnergyUnitList {

    public static EnergyUnit[] getUnits() {
        // The entries are listed by hand rather than copied from values(), so a constant added to
        // EnergyUnit will not show up here until this array is also edited. Keep the same order if
        // the two should match.
        return new EnergyUnit[] {
                EnergyUnit.J,
                EnergyUnit.KJ,
                EnergyUnit.MJ,
                EnergyUnit.GJ,
                EnergyUnit.CAL,
                EnergyUnit.KCAL,
                EnergyUnit.WS,
                EnergyUnit.WH,
                EnergyUnit.KWH,
                EnergyUnit.MWH,
                EnergyUnit.GWH,
                EnergyUnit.GFM,
                EnergyUnit.KGFM,
                EnergyUnit.FTLB,
                EnergyUnit.FTPDL,
                EnergyUnit.BTU,
                EnergyUnit.ERG,
                EnergyUnit.EV,
                EnergyUnit.KEV,
                EnergyUnit.MEV,
                EnergyUnit.GEV
        };
    }
}
