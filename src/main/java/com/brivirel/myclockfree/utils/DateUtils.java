/*
 * Holds shared date patterns and two calendar helpers that work in the default time zone.
 */
package com.brivirel.myclockfree.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Patterns are built once with the default locale at class load, so a later locale change does
     * not affect them.
     */
    public static final SimpleDateFormat sDayTime1Format = new SimpleDateFormat("E h:mm aa", Locale.getDefault());
    /**
     * kk is the 1 to 24 hour field, so midnight prints as 24 rather than 00.
     */
    public static final SimpleDateFormat sDayTime2Format = new SimpleDateFormat("E kk:mm", Locale.getDefault());

    public static final SimpleDateFormat sAlarm1Format = new SimpleDateFormat("h:mm a, dd MMMM yyyy", Locale.getDefault());
    public static final SimpleDateFormat sAlarm2Format = new SimpleDateFormat("HH:mm, dd MMMM yyyy", Locale.getDefault());

    public static final SimpleDateFormat sAlarmYearFormat = new SimpleDateFormat("dd MMMM yyyy ", Locale.getDefault());

    /**
     * Truncates to local midnight before adding days. A dayOffset of 1 gives the start of
     * tomorrow, and Calendar rolls months and years as needed.
     */
    public static long getDayStartMillis(Date date, int dayOffset) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DATE, dayOffset);
        return cal.getTime().getTime();
    }

    /**
     * Integer division truncates toward zero at each step: 119 s gives 1 minute and -119 s gives
     * -1.
     */
    public static int minutesBetween(Calendar startDate, Calendar endDate) {
        long seconds = (endDate.getTimeInMillis() - startDate.getTimeInMillis()) / 1000;
        int minutes = (int) (seconds / 60);
        return minutes;
    }
}
