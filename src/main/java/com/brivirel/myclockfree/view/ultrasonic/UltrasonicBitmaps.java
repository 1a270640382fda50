/*
 * Maps clock parts and weekdays to drawable resource IDs through static switches, and decodes
 * those resources into bitmaps using the application context's Resources. dayBitmap turns a 1-to-7
 * day number into a Weekday and then into a decoded bitmap, which is how DayDial gets its label
 * image.
 */
package com.brivirel.myclockfree.view.ultrasonic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfref.R;

public class UltrasonicBitmaps {

    public enum Element {
        BACK,
        DIAL,
        DIAL_WIDGET,
        HOUR,
        MINUTE,
        SECOND,
        DAYS
    }
    public enum Weekday {
        MON, TUE, WED, THU, FRI, SAT, SUN
    }

    /**
     * DAYS has no single drawable, so it falls through to the default and yields 0 like any
     * unmatched part; per-day images come from dayDrawableRes instead.
     */
    public static int partDrawableRes(Element part) {
        switch (part) {
            case BACK:
                return R.drawable.ultrasonic_back_new;
            case DIAL:
                return R.drawable.ultrasonic_dial;
            case DIAL_WIDGET:
                return R.drawable.ultrasonic_dial_widget;
            case HOUR:
                return R.drawable.ultrasonic_arrow_hour_new;
            case MINUTE:
                return R.drawable.ultrasonic_arrow_minute_new;
            case SECOND:
                return R.drawable.ultrasonic_arrow_second_new;
            case DAYS:
            default:
                return 0;
        }
    }

    /**
     * Decodes anew on every call with no caching, so repeated calls return separate bitmaps.
     */
    public Bitmap partBitmap(Element part) {
        return BitmapFactory.decodeResource(ClockApplication.getAppContext()
                .getResources(), partDrawableRes(part));
    }

    public static int dayDrawableRes(Weekday day) {
        switch (day) {
            case MON:
                return R.drawable.ultrasonic_mon;
            case TUE:
                return R.drawable.ultrasonic_tue;
            case WED:
                return R.drawable.ultrasonic_wed;
            case THU:
                return R.drawable.ultrasonic_thu;
            case FRI:
                return R.drawable.ultrasonic_fri;
            case SAT:
                return R.drawable.ultrasonic_sat;
            case SUN:
                return R.drawable.ultrasonic_sun;
            default:
                return 0;
        }
    }

    //accepts days from 1 (Sunday) to 7, anything else gives Monday
    public Bitmap dayBitmap(int day) {
        // For example, DayDial passes Time.weekDay + 1, so a Tuesday (weekDay 2) arrives as 3 and
        // selects TUE, while 0 or 8 fall to the Monday default.
        switch (day) {
            case 1:
                return dayBitmapByWeekday(Weekday.SUN);
            case 2:
                return dayBitmapByWeekday(Weekday.MON);
            case 3:
                return dayBitmapByWeekday(Weekday.TUE);
            case 4:
                return dayBitmapByWeekday(Weekday.WED);
            case 5:
                return dayBitmapByWeekday(Weekday.THU);
            case 6:
                return dayBitmapByWeekday(Weekday.FRI);
            case 7:
                return dayBitmapByWeekday(Weekday.SAT);
            default:
                return dayBitmapByWeekday(Weekday.MON);
        }
    }

    /**
     * Relies on the application context being set; the ID comes from dayDrawableRes, where every
     * Weekday value has its own drawable.
     */
    public Bitmap dayBitmapByWeekday(Weekday day) {
        return BitmapFactory.decodeResource(ClockApplication.getAppContext()
                .getResources(), dayDrawableRes(day));
    }

}
