/*
 * Returns a newly allocated array of all fourteen PowerUnit constants in declaration order. No
 * state is shared between calls, and the hand-written list must be kept in step with the enum.
 */
package com.bellatia.calc.fuel.units;

public final class PowerUnitList {

    public static PowerUnit[] getUnits() {
        return new PowerUnit[] {
                PowerUnit.MILW,
                PowerUnit.W,
                PowerUnit.KW,
                PowerUnit.MW,
                PowerUnit.GW,
                PowerUnit.DBM,
                PowerUnit.DBW,
                PowerUnit.HPI,
                PowerUnit.HPM,
                PowerUnit.HPE,
                PowerUnit.HPS,
                PowerUnit.BTUH,
                PowerUnit.KCALS,
                PowerUnit.KCALH
        };
    }
}
