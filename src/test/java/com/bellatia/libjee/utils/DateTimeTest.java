/*
 * Checks that DateTime parses its own string form, that the form survives a round trip through
 * toString, and how daysBetween counts days.
 */
package com.bellatia.libjee.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateTimeTest {

    @Test
    public void parsesItsOwnStringForm() {
        DateTime dt = new DateTime("2024-02-29 13:05:09");
        assertEquals(2024, dt.year);
        assertEquals(2, dt.month);
        assertEquals(29, dt.day);
        assertEquals("2024-02-29 13:05:09", new DateTime(dt.toString()).toString());
    }

    @Test
    public void daysBetweenCountsCalendarDaysNotElapsedHours() {
        // These are only 20 minutes apart but fall on different dates, giving 1. The count is the
        // receiver's date minus the argument's, so a later argument gives a negative count: Feb 28
        // to Mar 1 in the leap year 2024 gives -2.
        assertEquals(1, new DateTime("2024-03-10 00:10:00").daysBetween(new DateTime("2024-03-09 23:50:00")));
        assertEquals(-2, new DateTime("2024-02-28 23:00:00").daysBetween(new DateTime("2024-03-01 00:30:00")));
    }
}
