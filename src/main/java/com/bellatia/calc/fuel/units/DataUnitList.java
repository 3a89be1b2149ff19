/*
 * Returns a newly allocated array holding all thirteen DataUnit constants in declaration order. No
 * state is kept, so callers may modify the array freely.
 */
package com.bellatia.calc.fuel.units;

public final class DataUnitList {

    public static DataUnit[] getUnits() {
        // The entries are written out by hand, so a constant added to DataUnit stays off this list
        // until it is added here too.
        return new DataUnit[] {
                DataUnit.BIT,
                DataUnit.B,
                DataUnit.KB,
                DataUnit.MB,
                DataUnit.GB,
                DataUnit.TB,
                DataUnit.PB,
                DataUnit.EB,
                DataUnit.KBPS,
                DataUnit.MBPS,
                DataUnit.GBPS,
                DataUnit.TBPS,
                DataUnit.PACKET
        };
    }
}
