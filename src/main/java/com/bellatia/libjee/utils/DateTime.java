/*
 * Wraps one mutable Calendar in the default zone and mirrors its date in the public year, month
 * and day fields. Every mutator ends with sync, so the fields follow the calendar. Text is read
 * and written through one fixed pattern. daysBetween counts calendar days without regard to the
 * time of day, while compareTo orders by exact instant.
 */
package com.bellatia.libjee.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A local date and time; its string form, "yyyy-MM-dd HH:mm:ss", is how the history tables store dates.
 */
public final class DateTime implements Comparable<DateTime> {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Changing the Calendar returned by getCalendar skips sync and leaves year, month and day
     * stale.
     */
    private final Calendar calendar = Calendar.getInstance();
    public int year;
    // 1-based
    public int month;
    public int day;

    public DateTime() {
        sync();
    }

    public DateTime(long millis) {
        calendar.setTimeInMillis(millis);
        sync();
    }

    public DateTime(String text) {
        try {
            // Locale.US keeps ASCII digits whatever the device locale is.
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.US).parse(text));
        } catch (ParseException e) {
            // On failure the calendar keeps the current time set by Calendar.getInstance.
            Logger.warn("DateTime", "unparsable date: " + text);
        }
        sync();
    }

    private void sync() {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public DateTime copy() {
        return new DateTime(getTimeInMillis());
    }

    // field: a Calendar field
    public void add(int field, int amount) {
        calendar.add(field, amount);
        sync();
    }

    /**
     * month0 counts from zero as Calendar does, unlike the 1-based month field; out-of-range
     * values roll over because Calendar is lenient by default.
     */
    public void setDate(int year, int month0, int day) {
        calendar.set(year, month0, day);
        sync();
    }

    // calendar days from other to this
    public int daysBetween(DateTime other) {
        // Both dates become UTC midnight, so a 23- or 25-hour day still divides to a whole count.
        // E.g. day 10 against day 7 of one month gives 3; an earlier this gives a negative count.
        return (int) Math.round((toUtcDay(this) - toUtcDay(other)) / 86400000.0);
    }

    private static long toUtcDay(DateTime dt) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(dt.year, dt.month - 1, dt.day);
        return utc.getTimeInMillis();
    }

    @Override
    public int compareTo(DateTime other) {
        return Long.compare(getTimeInMillis(), other.getTimeInMillis());
    }

    @Override
    public String toString() {
        return new SimpleDateFormat(FORMAT, Locale.US).format(calendar.getTime());
    }

    // seconds since the epoch
    public static long currentUnixTime() {
        return System.currentTimeMillis() / 1000;
    }

    // seconds the local time zone is ahead of UTC now
    public static long getTimeZoneOffset() {
        // getOffset includes any daylight saving now in effect, e.g. 32400 for a zone nine hours
        // ahead.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }
}
