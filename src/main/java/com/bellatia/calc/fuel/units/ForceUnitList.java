/*
 * Returns a new array of all seven ForceUnit constants in declaration order, one fresh copy per
 * call.
 */
package com.bellatia.calc.fuel.units;

public final class ForceUnitList {

    public static ForceUnit[] getUnits() {
        return new ForceUnit[] {
                ForceUnit.N,
                ForceUnit.KN,
                ForceUnit.DYN,
                ForceUnit.GF,
                ForceUnit.KGF,
                ForceUnit.LBF,
                ForceUnit.PDL
        };
    }
}
