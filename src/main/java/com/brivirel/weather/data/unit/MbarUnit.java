/*
 * Prints a pressure already in millibars as a whole number, or "-" for NaN. The other pressure
 * units convert from this same millibar input.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.StringRes;

import java.text.DecimalFormat;

public class MbarUnit extends MeasureUnit {

    public static final DecimalFormat decimalFormat = new DecimalFormat("0");

    public MbarUnit(int ordinal) {
        super(ordinal);
        this.symbolResId = StringRes.mbar_symbol;
        this.titleResId = StringRes.mbar_title;
    }

    @Override
    public String format(double value) {
        if (Double.isNaN(value))
            return "-";

        // Half-even rounding means 1012.5 prints "1012" and 1013.5 prints "1014".
        return decimalFormat.format(convert(value));
    }

    public double convert(double value) {
        return value;
    }
}
