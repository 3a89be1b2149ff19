/*
 * Returns a newly allocated array of all fifteen TimeUnit constants in declaration order. No state
 * is kept between calls, so a caller may reorder or overwrite its copy without affecting the next
 * one.
 */
package com.bellatia.calc.fuel.units;

public final class TimeUnitList {

    public static TimeUnit[] getUnits() {
        return new TimeUnit[] {
                TimeUnit.SEC,
                TimeUnit.MIN,
                TimeUnit.HOUR,
                TimeUnit.DAY,
                TimeUnit.WEEK,
                TimeUnit.MONTH,
                TimeUnit.YEAR,
                TimeUnit.DECADE,
                TimeUnit.CENT,
                TimeUnit.MILL,
                TimeUnit.MS,
                TimeUnit.US,
                TimeUnit.NS,
                TimeUnit.PS,
                TimeUnit.FS
        };
    }
}
