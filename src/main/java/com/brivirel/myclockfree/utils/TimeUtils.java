/*
 * Converts clock times to hand angles in degrees, and formats or converts hours between 12-hour
 * and 24-hour forms.
 */
package com.brivirel.myclockfree.utils;

import com.brivirel.myclockfree.ClockApplication;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * The hour hand moves 0.5 degrees per minute from twelve. Hours 13 to 24 fold into 1 to 12,
     * and values out of range return 0. Example: 15:30 becomes 3:30, so (180 + 30) * 0.5 = 105.
     */
    public static int getHourAngle(int hour, int minute) {
        if (hour > 12) {
            hour -= 12;
        }
        if (hour < 0 || minute < 0 || hour > 12 || minute > 60) {
            return 0;
        }
        if (hour == 12) hour = 0;
        if (minute == 60) minute = 0;
        return Math.round((60 * hour + minute) * 0.5f);
    }

    /**
     * Uses 6 degrees per unit; 60 wraps to 0 and values outside 0 to 60 return 0. Example: 15
     * gives 90.
     */
    public static int getMinuteAngle(int minute) {
        if (minute < 0 || minute > 60) {
            return 0;
        }
        if (minute >= 60) minute = 0;
        return minute * 6;
    }

    public static int getSecondAngle(int second) {
        return getMinuteAngle(second);
    }

    public static Calendar newCalendar() {
        return Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Reads the 24-hour setting from the database. In 12-hour form, 0 shows as 12 and 13 to 23
     * drop by 12, while AM or PM comes from the unconverted hour. Example: 00:05 gives "12:05 AM",
     * and 13:07 gives "1:07 PM" or "13:07". The hour is not zero-padded.
     */
    public static String formatTime(long timeMillis) {
        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(timeMillis);

        boolean format24 = ClockApplication.findDatabase().isUse24HourFormat();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        if (hour > 12 && !format24) {
            hour -= 12;
        }

        if (!format24 && hour == 0) {
            hour = 12;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(hour).append(":");
        sb.append(String.format("%02d", minute));
        if (!format24) {
            sb.append(" ").append(calendar.get(Calendar.HOUR_OF_DAY) >= 12 ? "PM" : "AM");
        }
        return sb.toString();
    }

    /**
     * Example: 0 and 12 give 12, and 15 gives 3.
     */
    public static int to12Hour(int hour) {
        if (hour == 0 || hour == 12) {
            hour = 12;
        } else if (hour > 12) {
            hour -= 12;
        }
        return hour;
    }

    /**
     * Inverse of to12Hour: 12 AM gives 0, 12 PM stays 12, 5 PM gives 17 and 5 AM stays 5.
     */
    public static int convertHour(int hour, boolean isAm) {
        if (hour == 12) {
            hour = isAm ? 0 : 12;
        } else {
            if (!isAm) {
                hour += 12;
            }
        }
        return hour;
    }

    public static boolean isAm(long timeMillis) {
        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.AM_PM) == Calendar.AM;
    }

    public static String formatTwoDigits(int value) {
        return String.format("%02d", value);
    }
}
